/*
 * Describes one file part of an upload form as a Serializable value. The data comes either from a
 * path, opened as an input stream when the object is built, or from an in-memory byte array. Each
 * constructor fills only one of these sources, so either mFile and mInStream are set or mData is
 * set. The content type defaults to "application/octet-stream" and is replaced only when a
 * non-null value is passed.
 */
package com.lorneRex.HaojuDm.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;

public class FormFile implements Serializable {
	
	
	private static final long serialVersionUID = 1L;
	
	private File mFile;
	private byte[] mData;
	private String mFileName;
	private InputStream mInStream;
	private String mParameterName; // 参数名称
    private String mContentType = "application/octet-stream"; // 内容类型
   
    /**
     * Opens the FileInputStream right away and keeps it open; nothing here closes it. If opening
     * fails, the exception is printed, mInStream stays null and the constructor still returns. A
     * null contentType keeps the octet-stream default.
     */
    public FormFile(String filname, String filePath, String parameterName, String contentType) {
    	this.mFileName = filname;
    	this.mParameterName = parameterName;
        try {
        	mFile = new File(filePath);
        	mInStream = new FileInputStream(mFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }       
        if(contentType != null) this.mContentType = contentType;
    }
    /**
     * Stores the array reference as given, so later changes to the caller's array are seen here.
     * mFile and mInStream stay null.
     */
    public FormFile(String filname, byte[] data, String parameterName, String contentType) {
    	this.mData = data;
    	this.mFileName = filname;
    	this.mParameterName = parameterName;
    	if(contentType!=null) this.mContentType = contentType;
    }
    
	public File getFile() {
		return mFile;
	}
	public InputStream getInStream() {
		return mInStream;
	}
	public byte[] getData() {
		return mData;
	}
	public String getFilname() {
		return mFileName;
	}
	public void setFilname(String filname) {
		this.mFileName = filname;
	}
	public String getParameterName() {
		return mParameterName;
	}
	public void setParameterName(String parameterName) {
		this.mParameterName = parameterName;
	}
	public String getContentType() {
		return mContentType;
	}
	public void setContentType(String contentType) {
		this.mContentType = contentType;
	}
}
