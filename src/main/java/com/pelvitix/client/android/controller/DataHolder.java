/*
 * Builds a fixed in-memory data set for the client: one province, city and district chain, three
 * hospitals, nine departments with sub-departments, two doctors with bookable slots, nine
 * symptoms, eight body regions with sub-parts and ten hospital comments. A single static
 * initializer fills every list, and the JVM runs it once, the first time DataHolder is touched, so
 * callers never see a list before it is populated. Records refer to each other only through
 * integer ids (city to province, district to city, hospital to all three), and the class declares
 * no lookup methods, so callers scan or index the lists themselves. The lists are ordinary mutable
 * ArrayLists shared by all callers, so an add or remove made anywhere is seen everywhere.
 */
package com.pelvitix.client.android.controller;

import com.pelvitix.client.android.R;
import com.pelvitix.client.android.bean.BodyBean;
import com.pelvitix.client.android.bean.DepartmentBean;
import com.pelvitix.client.android.bean.DiseaseBean;
import com.pelvitix.client.android.bean.DoctorBean;
import com.pelvitix.client.android.bean.HospitalBean;
import com.pelvitix.client.android.bean.HospitalCommentBean;
import com.pelvitix.client.android.bean.OrderTimeBean;
import com.pelvitix.client.android.db.model.CityModel;
import com.pelvitix.client.android.db.model.DistrictModel;
import com.pelvitix.client.android.db.model.ProvinceModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds all data as static state and has no instance members, so nothing is gained by creating an
 * instance.
 */
public class DataHolder {

    /**
     * Region lists; after initialization each holds exactly one entry, and the city points to the
     * province through pid and the district to the city through cid.
     */
    public static List<ProvinceModel> sAllProvinceModels = new ArrayList<>();
    public static List<CityModel> sAllCityModels = new ArrayList<>();
    public static List<DistrictModel> sAllDistrictModels = new ArrayList<>();

    /**
     * In each catalogue list the top-level entries get ids 0, 1, 2 and so on in the order they are
     * added, so an entry's id equals its index, e.g. sAllHospitalBeans.get(2).id is 2; this stays
     * true only until a caller inserts or removes entries.
     */
    public static List<HospitalBean> sAllHospitalBeans = new ArrayList<>();
    public static List<DepartmentBean> sAllDepartmentBeans = new ArrayList<>();
    public static List<DoctorBean> sAllDoctorBeans = new ArrayList<>();
    public static List<BodyBean> sAllBodyBeans = new ArrayList<>();
    public static List<DiseaseBean> sAllDiseaseBeans = new ArrayList<>();
    /**
     * Filled by the loop at the end of the initializer; no field set here ties a comment to a
     * particular hospital.
     */
    public static List<HospitalCommentBean> sAllHospitalCommentBeans = new ArrayList<>();

    static {
        // 填充省、市、区
        // 省
        ProvinceModel province1 = new ProvinceModel();
        // Only one province, one city and one district exist, each with id 0. Every hospital below
        // points at this one province, city and district.
        province1.setId(0);
        province1.setName("广东省");
        sAllProvinceModels.add(province1);
        // 市
        CityModel city1 = new CityModel();
        city1.setId(0);
        city1.setName("东莞市");
        // pid is copied from the province object, so the link is by id rather than by reference;
        // finding a city's province means searching sAllProvinceModels for that id.
        city1.setPid(province1.getId());
        sAllCityModels.add(city1);
        // 区域
        DistrictModel district1 = new DistrictModel();
        district1.setId(0);
        district1.setName("默认区");
        // Same id-based link one level down: cid holds the city's id, not the city object.
        district1.setCid(city1.getId());
        sAllDistrictModels.add(district1);

        // 填充医院列表
        // 医院
        HospitalBean hospital1 = new HospitalBean();
        hospital1.id = 0;
        hospital1.name = "东莞光华医院";
        hospital1.fullname = "同济医学院附属东莞医院";
        hospital1.description = "同济医学院附属东莞医院（简称同济东莞医院）是一所集医疗、预防、科研、教学为一体的现代化综合医院。医院于2002年筹建，2005年10月1日试业，同年12月8日正式开业。首期投资5亿元，设置病床500张，设有外科、妇产科、儿科、中医科、五官科、急诊科、内科、健康服务管理中心等临床科室与影像、检验、病理、功能检查等医技科室。本院地处东莞市环城东路，与峰景高尔夫球场、万科城市高尔夫花园相邻，距东莞汽车客运东站1公里，莞樟大道、莞深高速及松山湖大道从附近穿过，交通便利；占地面积170余亩，建筑面积8万多平方米。建有荔枝园风景区、人工湖，环境幽雅怡人。医院开业以来，发展迅速，以优美的环境，先进的设施，精湛的医术，优质的服务赢得了患者的信赖，并接待了许多前来参观、访问和就诊的港、澳、台及国际友人，获得了一致好评。";
        // level and type are bare integers (levels 6, 9, 9 and types 0, 0, 1 across the three
        // hospitals); nothing in this class maps them to labels.
        hospital1.level = 6;
        hospital1.address = "广东省东莞市环城东路万科城市高尔夫花园旁";
        // Arrays.asList returns a fixed-size list, so copying it into an ArrayList lets callers
        // later add or remove phone numbers without an UnsupportedOperationException.
        hospital1.phones = new ArrayList<>(Arrays.asList("0769-22668800"));
        hospital1.type = 0;
        hospital1.feature = "专治各种不服";
        // Photos are http URL strings, copied into an ArrayList for the same reason as phones; all
        // three hospitals carry the same two entries.
        hospital1.photos = new ArrayList<>(Arrays.asList("http://www.fzjzy.com/upLoadFiles/products/20117/2011728104824612.jpg",
                "http://img2.iqilu.com/ed/10/11/23/31/47_101123161307_1.jpg"));
        hospital1.workingTime = "9:00-17:30";
        // Coordinates are kept as decimal strings, not numbers, so a consumer has to parse them
        // before doing arithmetic; all three hospitals share this pair.
        hospital1.latitude = "23.117055306224895";
        hospital1.longitude = "113.2759952545166";
        // The ids come from the model objects rather than literals, so renumbering the province or
        // city above keeps the hospitals linked to them. district1's id is 0.
        hospital1.provinceId = province1.getId();
        hospital1.cityId = city1.getId();
        hospital1.districtId = 0;
        sAllHospitalBeans.add(hospital1);
        HospitalBean hospital2 = new HospitalBean();
        hospital2.id = 1;
        hospital2.name = "东莞广济医院";
        hospital2.fullname = "东莞广济医院";
        hospital2.description = "东莞广济医院是一所投资4亿元，按三级医院标准兴建的现代化综合性医院，座落于东莞凤岗雁田，拥有得天独厚的地理优势——左邻龙岗，右靠平湖，南面与布吉沙湾接壤。距离广深、莞深、深惠、深汕高速入口均只有10至15分钟车程，从医院出发，往东莞50分钟、往深圳35分钟车程，交通十分便捷。医院2005年5月试业开诊，占地面积8万平方米，业务用房面积达5万多平方米，设规划标准床位500张，目前开放病床500张。拥有飞利浦64排全身螺旋CT、飞利浦1.5T磁共振、飞利浦大平板数字减影血管造影机(DSA)、德国西门子三维彩超、日本数字X光机(CR)、Olympus腹腔镜、韩国电子阴道宫腔镜一体机、法国STAGO全自动血凝仪、日立7180全自动生化分析仪、日本东亚XY-1800i五分类血球计数仪等先进医疗设备。医院技术力量雄厚，现有员工550余人，其中医护人员428人，高级职称69人，现为南方医科大学(原第一军医大学)非直属附属医院、东莞市社保定点医院、120协作医院。下设永盛、丰田、金凤凰等分院及门诊部和部分社区服务中心。　　 　　医院科室齐全，按附属医院标准开设有生殖中心、妇产、儿、内、外、中医、皮肤、眼、耳鼻喉、口腔、康复理疗和医学影像、医学检验中心等临床及医技科室。并设有百级层流手术室、ICU及血液净化中心、烧伤病区等重要科室和VIP健康管理中心、VIP综合病区、VIP一体化产房等服务于高端人群的特种科室。医院秉承“广济众生，致力人类健康”的宗旨，践行“热情、勤奋、诚信、博爱”的医院精神，坚持以人为本，树立全面、协调、可持续的发展理念，以精湛的技术、合理的价格、花园式的环境、人性化的服务，为东深人民的健康保驾护航，2007年获得全国首批“诚信民营医院”荣誉称号，是一家值得信赖的现代化综合性医院。 　　2009年获批筹建生殖医学中心，经医院精心打造和科研技术人员的努力，“夫精人工授精技术和体外受精—胚胎移植及其衍生技术”，于2011年9月28日通过广东省卫生厅人类辅助生殖技术专家组评审，成为东莞首家有资质开展“试管婴儿”技术医院，也是目前东莞唯一一家专业治疗不孕不育的“试管婴儿”医院。";
        hospital2.level = 9;
        hospital2.address = "广东省东莞市凤岗镇雁田镇田北路";
        // The phone list length varies per hospital: one, two and one entries.
        hospital2.phones = new ArrayList<>(Arrays.asList("0769-87866333", "0769-8786999"));
        hospital2.type = 0;
        hospital2.feature = "专治各种不服";
        hospital2.photos = new ArrayList<>(Arrays.asList("http://www.fzjzy.com/upLoadFiles/products/20117/2011728104824612.jpg",
                "http://img2.iqilu.com/ed/10/11/23/31/47_101123161307_1.jpg"));
        hospital2.workingTime = "9:00-17:30";
        hospital2.latitude = "23.117055306224895";
        hospital2.longitude = "113.2759952545166";
        hospital2.provinceId = province1.getId();
        hospital2.cityId = city1.getId();
        // Unlike provinceId and cityId, the district link is a literal, so it stays correct only
        // while district1 keeps its id.
        hospital2.districtId = 0;
        sAllHospitalBeans.add(hospital2);
        HospitalBean hospital3 = new HospitalBean();
        hospital3.id = 2;
        hospital3.name = "东莞康华医院";
        hospital3.fullname = "东莞康华医院";
        hospital3.description = "东莞康华医院位于广东省东莞市东莞大道1000号。";
        hospital3.level = 9;
        hospital3.address = "广东省东莞市东莞大道1000号";
        hospital3.phones = new ArrayList<>(Arrays.asList("0769-22823333"));
        // This hospital's type is 1 while the other two use 0, so any filter on type separates it
        // from them.
        hospital3.type = 1;
        hospital3.feature = "专治各种不服";
        hospital3.photos = new ArrayList<>(Arrays.asList("http://www.fzjzy.com/upLoadFiles/products/20117/2011728104824612.jpg",
                "http://img2.iqilu.com/ed/10/11/23/31/47_101123161307_1.jpg"));
        hospital3.workingTime = "9:00-17:30";
        hospital3.latitude = "23.117055306224895";
        hospital3.longitude = "113.2759952545166";
        hospital3.provinceId = province1.getId();
        hospital3.cityId = city1.getId();
        hospital3.districtId = 0;
        sAllHospitalBeans.add(hospital3);
        // 填充科室列表
        // 内科
        DepartmentBean department10 = new DepartmentBean();
        // Department ids run 0 to 8 in insertion order; the numbers in the variable names (10, 20,
        // ... 90) do not match them.
        department10.id = 0;
        department10.name = "普通内科";
        // Concatenating the int resource id yields the prefix followed by the id's decimal digits,
        // computed at class initialization from whatever id R holds in this build.
        department10.icon = "drawable://" + R.drawable.icon_grid_visceral_normal;
        // Only top-level departments get an icon and a child list; children are built with just an
        // id and a name, so the tree is exactly two levels deep.
        department10.departments = new ArrayList<>();
        DepartmentBean departmentChild1 = new DepartmentBean();
        // Child ids restart at 0 under each parent, so a sub-department is identified by the pair
        // (parent id, child id), e.g. 肝内科 is (0, 1) and 口腔科 is (1, 1).
        departmentChild1.id = 0;
        departmentChild1.name = "消化内科";
        department10.departments.add(departmentChild1);
        DepartmentBean departmentChild2 = new DepartmentBean();
        departmentChild2.id = 1;
        departmentChild2.name = "肝内科";
        department10.departments.add(departmentChild2);
        sAllDepartmentBeans.add(department10);
        // 耳鼻咽喉科
        DepartmentBean department20 = new DepartmentBean();
        department20.id = 1;
        department20.name = "耳鼻咽喉科";
        department20.icon = "drawable://" + R.drawable.icon_grid_facial_normal;
        department20.departments = new ArrayList<>();
        DepartmentBean departmentChild21 = new DepartmentBean();
        departmentChild21.id = 0;
        departmentChild21.name = "五官科";
        department20.departments.add(departmentChild21);
        DepartmentBean departmentChild22 = new DepartmentBean();
        departmentChild22.id = 1;
        departmentChild22.name = "口腔科";
        department20.departments.add(departmentChild22);
        sAllDepartmentBeans.add(department20);
        // 妇科
        DepartmentBean department30 = new DepartmentBean();
        department30.id = 2;
        department30.name = "妇科";
        department30.icon = "drawable://" + R.drawable.icon_grid_women_normal;
        department30.departments = new ArrayList<>();
        DepartmentBean departmentChild31 = new DepartmentBean();
        departmentChild31.id = 0;
        departmentChild31.name = "妇产科";
        department30.departments.add(departmentChild31);
        sAllDepartmentBeans.add(department30);
        // 普通外科
        DepartmentBean department40 = new DepartmentBean();
        department40.id = 3;
        department40.name = "普通外科";
        department40.icon = "drawable://" + R.drawable.icon_grid_surgical_normal;
        department40.departments = new ArrayList<>();
        DepartmentBean departmentChild41 = new DepartmentBean();
        departmentChild41.id = 0;
        departmentChild41.name = "手外科";
        department40.departments.add(departmentChild41);
        DepartmentBean departmentChild42 = new DepartmentBean();
        departmentChild42.id = 1;
        departmentChild42.name = "骨外科";
        department40.departments.add(departmentChild42);
        sAllDepartmentBeans.add(department40);
        // 皮肤科
        DepartmentBean department50 = new DepartmentBean();
        department50.id = 4;
        department50.name = "皮肤科";
        department50.icon = "drawable://" + R.drawable.icon_grid_skin_normal;
        department50.departments = new ArrayList<>();
        DepartmentBean departmentChild51 = new DepartmentBean();
        departmentChild51.id = 0;
        departmentChild51.name = "过敏科";
        department50.departments.add(departmentChild51);
        DepartmentBean departmentChild52 = new DepartmentBean();
        departmentChild52.id = 1;
        departmentChild52.name = "性病科";
        department50.departments.add(departmentChild52);
        sAllDepartmentBeans.add(department50);
        // 儿科
        DepartmentBean department60 = new DepartmentBean();
        department60.id = 5;
        department60.name = "儿科";
        department60.icon = "drawable://" + R.drawable.icon_grid_children_normal;
        department60.departments = new ArrayList<>();
        DepartmentBean departmentChild61 = new DepartmentBean();
        departmentChild61.id = 0;
        // The single child repeats its parent's name, so this department still offers a one-item
        // child list rather than an empty one.
        departmentChild61.name = "儿科";
        department60.departments.add(departmentChild61);
        sAllDepartmentBeans.add(department60);
        // 男科
        DepartmentBean department70 = new DepartmentBean();
        department70.id = 6;
        department70.name = "男科";
        department70.icon = "drawable://" + R.drawable.icon_grid_man_normal;
        department70.departments = new ArrayList<>();
        DepartmentBean departmentChild71 = new DepartmentBean();
        departmentChild71.id = 0;
        departmentChild71.name = "男科";
        department70.departments.add(departmentChild71);
        sAllDepartmentBeans.add(department70);
        // 外科
        DepartmentBean department80 = new DepartmentBean();
        department80.id = 7;
        department80.name = "外科";
        department80.icon = "drawable://" + R.drawable.icon_grid_necksurgical_normal;
        department80.departments = new ArrayList<>();
        DepartmentBean departmentChild81 = new DepartmentBean();
        departmentChild81.id = 0;
        departmentChild81.name = "泌尿外科";
        department80.departments.add(departmentChild81);
        DepartmentBean departmentChild82 = new DepartmentBean();
        departmentChild82.id = 1;
        departmentChild82.name = "脊椎外科";
        department80.departments.add(departmentChild82);
        sAllDepartmentBeans.add(department80);
        // 心脏血管科
        DepartmentBean department90 = new DepartmentBean();
        department90.id = 8;
        department90.name = "心脏血管科";
        department90.icon = "drawable://" + R.drawable.icon_grid_heart_normal;
        department90.departments = new ArrayList<>();
        DepartmentBean departmentChild91 = new DepartmentBean();
        departmentChild91.id = 0;
        departmentChild91.name = "心脏科";
        department90.departments.add(departmentChild91);
        DepartmentBean departmentChild92 = new DepartmentBean();
        departmentChild92.id = 1;
        departmentChild92.name = "血管科";
        department90.departments.add(departmentChild92);
        sAllDepartmentBeans.add(department90);
        // 填充医生
        DoctorBean doctor1 = new DoctorBean();
        // No department or hospital id is set on a doctor, so nothing in this class links a doctor
        // to either.
        doctor1.id = 0;
        doctor1.name = "陈明华";
        // sex is a bare integer, 1 here and 0 for the second doctor, with no label mapping in this
        // class.
        doctor1.sex = 1;
        doctor1.level = "主任医师";
        doctor1.description = "毕业于北京大学，硕士研究生学历，内分泌专业主任医师，先后在内蒙古医学院第三附属医院和北京大学人民医院内分泌科从事临床、科研、教学20余年。曾担任中山市医学会内分泌糖尿病分会的副主任委员和学科带头人。";
        doctor1.feature = "在糖尿病的规范化诊断和治疗、糖尿病的强化治疗、糖尿病各种并发症的诊断和最新治疗技术领域具有娴熟的临床实践技能和高深的造诣。对甲状腺、肾上腺和垂体疾病的临床诊断、实验诊断、规范化疗具有丰富的临床经验。";
        doctor1.workingTime = "逢周一、周二、周三早上";
        // Each doctor owns a list of bookable slots, each with an id, a price and a time string.
        doctor1.orderTimes = new ArrayList<>();
        OrderTimeBean orderTimeBean1 = new OrderTimeBean();
        // Slot ids restart at 0 for each doctor, so, like sub-departments, a slot is identified
        // only together with its doctor.
        orderTimeBean1.id = 0;
        orderTimeBean1.price = 7;
        // The time string packs a day and an hour range as day, colon, start hour, hyphen, end
        // hour; the day part itself contains hyphens, so a consumer must split at the colon first
        // and only then at the hyphen.
        orderTimeBean1.time = "2015-01-15:09-17";
        doctor1.orderTimes.add(orderTimeBean1);
        OrderTimeBean orderTimeBean2 = new OrderTimeBean();
        orderTimeBean2.id = 1;
        orderTimeBean2.price = 7;
        orderTimeBean2.time = "2015-01-16:09-17";
        doctor1.orderTimes.add(orderTimeBean2);
        OrderTimeBean orderTimeBean3 = new OrderTimeBean();
        orderTimeBean3.id = 2;
        orderTimeBean3.price = 7;
        orderTimeBean3.time = "2015-01-17:09-17";
        doctor1.orderTimes.add(orderTimeBean3);
        sAllDoctorBeans.add(doctor1);
        DoctorBean doctor2 = new DoctorBean();
        doctor2.id = 1;
        doctor2.name = "王丽娟";
        doctor2.sex = 0;
        doctor2.level = "主任医师";
        doctor2.description = "1965年毕业后留校在中山医学院附属第一医院心血管内科工作至今44年。任职期间一直从事心血管内科临床医疗、教学和研究工作，发表多项研究成果及论文，其《心血管系统疾病》专著在香港等地发行。曾获广州市科技进步奖、中山医科大学医疗成果奖。曾担任卫生部辅助循环重点实验室体外反搏临床研究顾问，广东省老教授协会医学专家委员会委员。";
        doctor2.feature = "心血管系统疾病";
        doctor2.workingTime = "逢周一、周二、周三早上";
        doctor2.orderTimes = new ArrayList<>();
        // The second doctor's slots repeat the first doctor's ids, prices and times, but they are
        // separate objects, so editing one doctor's slot leaves the other's untouched.
        OrderTimeBean orderTimeBean4 = new OrderTimeBean();
        orderTimeBean4.id = 0;
        orderTimeBean4.price = 7;
        orderTimeBean4.time = "2015-01-15:09-17";
        doctor2.orderTimes.add(orderTimeBean4);
        OrderTimeBean orderTimeBean5 = new OrderTimeBean();
        orderTimeBean5.id = 1;
        orderTimeBean5.price = 7;
        orderTimeBean5.time = "2015-01-16:09-17";
        doctor2.orderTimes.add(orderTimeBean5);
        OrderTimeBean orderTimeBean6 = new OrderTimeBean();
        orderTimeBean6.id = 2;
        orderTimeBean6.price = 7;
        orderTimeBean6.time = "2015-01-17:09-17";
        doctor2.orderTimes.add(orderTimeBean6);
        sAllDoctorBeans.add(doctor2);
        // Diseases form a flat list with ids 0 to 8 and, unlike departments and body regions, have
        // no icon or children.
        DiseaseBean disease1 = new DiseaseBean();
        disease1.id = 0;
        disease1.name = "头晕";
        sAllDiseaseBeans.add(disease1);
        DiseaseBean disease2 = new DiseaseBean();
        disease2.id = 1;
        disease2.name = "发热";
        sAllDiseaseBeans.add(disease2);
        DiseaseBean disease3 = new DiseaseBean();
        disease3.id = 2;
        disease3.name = "腰痛";
        sAllDiseaseBeans.add(disease3);
        DiseaseBean disease4 = new DiseaseBean();
        disease4.id = 3;
        disease4.name = "感觉不适";
        sAllDiseaseBeans.add(disease4);
        DiseaseBean disease5 = new DiseaseBean();
        disease5.id = 4;
        disease5.name = "恶心呕吐";
        sAllDiseaseBeans.add(disease5);
        DiseaseBean disease6 = new DiseaseBean();
        disease6.id = 5;
        disease6.name = "疲劳";
        sAllDiseaseBeans.add(disease6);
        DiseaseBean disease7 = new DiseaseBean();
        disease7.id = 6;
        disease7.name = "消瘦";
        sAllDiseaseBeans.add(disease7);
        DiseaseBean disease8 = new DiseaseBean();
        disease8.id = 7;
        disease8.name = "脚痛";
        sAllDiseaseBeans.add(disease8);
        DiseaseBean disease9 = new DiseaseBean();
        disease9.id = 8;
        disease9.name = "胃痛";
        sAllDiseaseBeans.add(disease9);

        // Body regions use the same two-level shape as departments: each top-level entry gets an
        // icon and a bodys list, each child only an id and a name, and child ids restart at 0
        // under every parent.
        BodyBean body1 = new BodyBean();
        body1.id = 0;
        body1.name = "头部";
        body1.icon = "drawable://" + R.drawable.icon_grid_head_normal;
        body1.bodys = new ArrayList<>();
        BodyBean bodyChild1 = new BodyBean();
        bodyChild1.id = 0;
        bodyChild1.name = "耳";
        body1.bodys.add(bodyChild1);
        BodyBean bodyChild2 = new BodyBean();
        bodyChild2.id = 1;
        bodyChild2.name = "口";
        body1.bodys.add(bodyChild2);
        BodyBean bodyChild3 = new BodyBean();
        bodyChild3.id = 2;
        bodyChild3.name = "面";
        body1.bodys.add(bodyChild3);
        sAllBodyBeans.add(body1);
        BodyBean body2 = new BodyBean();
        body2.id = 1;
        body2.name = "颈部";
        body2.icon = "drawable://" + R.drawable.icon_grid_neck_normal;
        body2.bodys = new ArrayList<>();
        // Ids here follow the per-parent rule, not the 10, 20, ... numbering of the variable
        // names, so this child is (1, 0).
        BodyBean bodyChild10 = new BodyBean();
        bodyChild10.id = 0;
        bodyChild10.name = "咽喉";
        body2.bodys.add(bodyChild10);
        sAllBodyBeans.add(body2);
        BodyBean body3 = new BodyBean();
        body3.id = 2;
        body3.name = "胸部";
        body3.icon = "drawable://" + R.drawable.icon_grid_chest_normal;
        body3.bodys = new ArrayList<>();
        BodyBean bodyChild20 = new BodyBean();
        bodyChild20.id = 0;
        bodyChild20.name = "肺";
        body3.bodys.add(bodyChild20);
        BodyBean bodyChild21 = new BodyBean();
        bodyChild21.id = 1;
        bodyChild21.name = "心脏";
        body3.bodys.add(bodyChild21);
        sAllBodyBeans.add(body3);
        BodyBean body4 = new BodyBean();
        body4.id = 3;
        body4.name = "腰部";
        // Icon and region are paired by hand in each block, so reordering or renaming a region
        // means moving its icon line with it.
        body4.icon = "drawable://" + R.drawable.icon_grid_abdomen_normal;
        body4.bodys = new ArrayList<>();
        BodyBean bodyChild30 = new BodyBean();
        bodyChild30.id = 0;
        bodyChild30.name = "肾脏";
        body4.bodys.add(bodyChild30);
        BodyBean bodyChild31 = new BodyBean();
        bodyChild31.id = 1;
        bodyChild31.name = "膀胱";
        body4.bodys.add(bodyChild31);
        sAllBodyBeans.add(body4);
        BodyBean body5 = new BodyBean();
        body5.id = 4;
        body5.name = "臀部";
        body5.icon = "drawable://" + R.drawable.icon_grid_hip_normal;
        body5.bodys = new ArrayList<>();
        BodyBean bodyChild40 = new BodyBean();
        bodyChild40.id = 0;
        bodyChild40.name = "菊花";
        body5.bodys.add(bodyChild40);
        sAllBodyBeans.add(body5);
        BodyBean body6 = new BodyBean();
        body6.id = 5;
        body6.name = "上肢";
        body6.icon = "drawable://" + R.drawable.icon_grid_arm_normal;
        body6.bodys = new ArrayList<>();
        BodyBean bodyChild50 = new BodyBean();
        bodyChild50.id = 0;
        bodyChild50.name = "肱三头肌";
        body6.bodys.add(bodyChild50);
        BodyBean bodyChild51 = new BodyBean();
        bodyChild51.id = 1;
        bodyChild51.name = "肱二头肌";
        body6.bodys.add(bodyChild51);
        sAllBodyBeans.add(body6);
        BodyBean body7 = new BodyBean();
        body7.id = 6;
        body7.name = "下肢";
        body7.icon = "drawable://" + R.drawable.icon_grid_leg_normal;
        body7.bodys = new ArrayList<>();
        BodyBean bodyChild60 = new BodyBean();
        bodyChild60.id = 0;
        bodyChild60.name = "大腿";
        body7.bodys.add(bodyChild60);
        BodyBean bodyChild61 = new BodyBean();
        bodyChild61.id = 1;
        bodyChild61.name = "传家宝";
        body7.bodys.add(bodyChild61);
        sAllBodyBeans.add(body7);
        BodyBean body8 = new BodyBean();
        body8.id = 7;
        body8.name = "关节";
        body8.icon = "drawable://" + R.drawable.icon_grid_orthopaedic_normal;
        body8.bodys = new ArrayList<>();
        BodyBean bodyChild70 = new BodyBean();
        bodyChild70.id = 0;
        bodyChild70.name = "膝盖";
        body8.bodys.add(bodyChild70);
        sAllBodyBeans.add(body8);

        // Generates ten comments; for i = 3 the entry gets id 3 and a nickname and content each
        // ending in "3", keeping ids equal to list indexes.
        for (int i = 0; i < 10; i++) {
            HospitalCommentBean hospitalCommentBean = new HospitalCommentBean();
            hospitalCommentBean.id = i;
            hospitalCommentBean.nickName = "评论者" + i;
            hospitalCommentBean.content = "评论内容" + i;
            // Every comment gets the same timestamp text, so ordering the list by time cannot
            // distinguish the entries; insertion order is the only order they have.
            hospitalCommentBean.time = "2014-12-10 15:30:20";
            sAllHospitalCommentBeans.add(hospitalCommentBean);
        }
    }
}
