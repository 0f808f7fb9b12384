/*
 * Checked exception carrying a required category plus optional HTTP details: status code, request,
 * response, URL and reason.
 */
package com.ralrizo.viivo.metaclient;

public class ViivoException extends Exception {
	private final String category;
	private final int httpCode;
	private final String request;
	private final String response;
	private final String url;
	private final String reason;

	public ViivoException(String category, String message) {
		// Short form for failures with no HTTP exchange: httpCode is 0 and the other HTTP fields
		// are null.
		this(category, message, 0, null, null, null, null);
	}

	public ViivoException(String category, String message, int httpCode, String request, String response, String url, String reason) {
		super(message);
		// A null category is rejected with IllegalArgumentException, so getCategory never returns
		// null.
		if (category == null) {
			throw new IllegalArgumentException("Category can not be NULL");
		}
		this.category = category;
		this.httpCode = httpCode;
		this.request = request;
		this.response = response;
		this.url = url;
		this.reason = reason;
	}

	public String getCategory() {
		return category;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public String getRequest() {
		return request;
	}

	public String getResponse() {
		return response;
	}

	public String getUrl() {
		return url;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		// Multi-line dump with one tab-indented field per line. Null fields print as the text
		// null, and request comes last without quotes.
		return ViivoException.class.getName() + ":\n" +
				"\t\tcategory='" + category + "',\n" +
				"\t\tmessage='" + getMessage() + "',\n" +
				"\t\thttpCode=" + httpCode + ",\n" +
				"\t\tresponse='" + response + "',\n" +
				"\t\turl='" + url + "',\n" +
				"\t\treason='" + reason + "',\n" +
				"\t\trequest=" + request;
	}

}
