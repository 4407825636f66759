/*
 * Caches downloaded voice data in the voice temp directory, naming each file by the MD5 file-name
 * generator applied to its URL, so one URL always maps to one file. saveToDiskCache copies a
 * stream into that file and returns its Uri, and getToDiskCache returns the Uri only when the file
 * already exists, otherwise null.
 */
package com.syrozo.audio;

import android.net.Uri;

import com.pelvitix.client.android.BaseApplication;
import com.pelvitix.client.android.exception.ClientException;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class AudioUtil {

	private AudioUtil() {
	}

	public static Uri saveToDiskCache(String url, InputStream is) throws ClientException {
		String key = new Md5FileNameGenerator().generate(url);

		File temp = new File(BaseApplication.app.getVoiceRecordTmpDir(), key);
		try {
			// Overwrites any existing file; the output is closed even if the copy fails, while the
			// input stream is left open.
			FileOutputStream out = new FileOutputStream(temp);
			try {
				IOUtils.copy(is, out);
			} finally {
				out.close();
			}
			return Uri.fromFile(temp);
		} catch (FileNotFoundException e) {
			// Both I/O failures are wrapped in ClientException.
			throw new ClientException(e);
		} catch (IOException e) {
			throw new ClientException(e);
		}
	}
	
	public static Uri getToDiskCache(String url){
		String key = new Md5FileNameGenerator().generate(url);
		File temp = new File(BaseApplication.app.getVoiceRecordTmpDir(), key);
		if(temp.exists()){
			return Uri.fromFile(temp);
		}else{
			return null;
		}
	}
}
