/*
 * Groups one order: a card number, a status, and the hospital, department, doctor, time slot and
 * patient it involves.
 */
package com.pelvitix.client.android.bean;

public class OrderBean {

	public String cardNumber;
	public int status;
	public DepartmentBean department;
	public HospitalBean hospital;
	public OrderTimeBean orderTime;
	public PatientBean patient;
	public DoctorBean doctor;
	
}
