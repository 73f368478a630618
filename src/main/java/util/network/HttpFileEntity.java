/*
 * Holds a local file path with an optional content type and offset, and is used as a multipart
 * post value.
 */
package util.network;

public class HttpFileEntity {
	public String filepath;
	public String contentType;
	public int fileSeek;
	
	public HttpFileEntity(String filepath){
		this.filepath = filepath;
	}
	public HttpFileEntity(String filepath, String contentType){
		this.filepath = filepath;
		this.contentType = contentType;
		this.fileSeek = 0;
	}
	public HttpFileEntity(String filepath, String contentType, int fileseek){
		this.filepath = filepath;
		this.contentType = contentType;
		this.fileSeek = fileseek;
	}
	
	/**
	 * fileSeek is left out of the text form.
	 */
	public String toString(){
		return  "{filepath:" + filepath + ",contentType:"+ contentType + "}";
	}
}
