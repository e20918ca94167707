/*
 * Sends form-encoded POST requests over the MIDP HttpConnection API to a host fixed at
 * construction and returns the response text. The host comes either from the caller or from
 * mkSystem's sub-domain, domain and sub-path fields. Parse builds the full address, splits off its
 * query as the request body, and holds the connection in the shared httpConnection field only for
 * one call, closing and nulling it before returning. Errors come back as the string SER_01 instead
 * of an exception.
 */
package engine.io;

import engine.util.mkSystem;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class mkWeb {
	private String domain;
	private String url;
	/**
	 * Set true at the start of each Parse and false only when that call fails.
	 */
	private boolean isConnected;
	private HttpConnection httpConnection;

	public mkWeb(String domain) {
		System.out.println("mkWeb::START");
		System.out.println(new StringBuffer("mkWeb::parameter::domain::").append(domain).toString());

		try {
			doCleanup();

			this.domain = domain;
		} finally {
			System.out.println("mkWeb::END");
		}
	}

	public mkWeb() {
		System.out.println("mkWeb::START");

		try {
			doCleanup();

			System.out.println(new StringBuffer("mkWeb::mkSystem.SubDomain::").append(mkSystem.SubDomain).toString());
			System.out.println(new StringBuffer("mkWeb::mkSystem.Domain::").append(mkSystem.Domain).toString());
            System.out.println(new StringBuffer("mkWeb::mkSystem.SubUrlPath::").append(mkSystem.SubUrlPath).toString());

            // For example SubDomain "m", Domain "example.com" and SubUrlPath "api" give
            // "m.example.com/api"; empty parts drop out together with their dot or slash.
            if (mkSystem.SubDomain.length() > 0) {
                domain = new StringBuffer(mkSystem.SubDomain).append(".").toString();
            }
            domain += mkSystem.Domain;

            if (mkSystem.SubUrlPath.length() > 0) {
                domain = new StringBuffer(domain).append("/").append(mkSystem.SubUrlPath).toString();
            }
            System.out.println(new StringBuffer("mkWeb::domain::").append(domain).toString());
		} finally {
			System.out.println("mkWeb::END");
		}
	}
	
	/**
	 * If close throws, the error is logged and the field keeps its reference.
	 */
	private void closeHttpConnection() {
		if (httpConnection != null) {
			try {
				httpConnection.close();
				httpConnection = null;
				System.gc();
			} catch (Exception e) {
				System.out.println(new StringBuffer("mkWeb::closeHttpConnection::").append(e.getClass().getName()).append("::").append(e.getMessage()).toString());
			}
		}
	}
	
	/**
	 * Clears domain before either constructor sets it; on a new object closeHttpConnection does
	 * nothing, since the field starts null.
	 */
	private void doCleanup() {
		domain = "";
		isConnected = false;
		url = "";
		closeHttpConnection();
	}

	public String Parse(String _url) {
        return Parse(_url, "");
    }

	/**
	 * _common is appended right after _url with no separator, so it has to carry its own "&" or
	 * "?".
	 */
	public String Parse(String _url, String _common) {
        String oRes = "";
        url = new StringBuffer("http://").append(domain).append(_url).append(_common).toString();
        System.out.println(url);
        httpConnection = null;
        isConnected = true;
        OutputStreamWriter oOut = null;
        InputStreamReader oReader = null;

		try {
            String oParams = "";
            // Everything after the first "?" becomes the POST body and everything before it the
            // connection address; with no "?" the second substring gets an end index of -1 and
            // throws, which sends the call to the catch and returns SER_01.
            oParams = url.substring((url.indexOf("?") + 1), url.length());
            url = url.substring(0, url.indexOf("?"));
            httpConnection = (HttpConnection)Connector.open(url);
            httpConnection.setRequestMethod(HttpConnection.POST);
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Content-Length counts bytes in the platform default encoding, the same one the
            // OutputStreamWriter below writes with.
            httpConnection.setRequestProperty("Content-Length", Integer.toString(oParams.getBytes().length));
            if (oParams.length() > 0) {
                oOut = new OutputStreamWriter(httpConnection.openOutputStream());
                oOut.write(oParams);
                oOut.close();
                oOut = null;
            }
            // The reply is decoded as UTF-8 and read one char at a time until end of stream.
            oReader = new InputStreamReader(httpConnection.openInputStream(), "UTF-8");
			StringBuffer oSb = new StringBuffer();
			int i;
			while (( i = oReader.read()) >= 0) {
				oSb.append((char) i);
			}
			oRes = oSb.toString();
            oReader.close();
            oReader = null;			
        } catch (Exception e) {
			System.out.println(new StringBuffer("mkWeb::mkSystem.error::").append(e).toString());
            oRes = "SER_01";
            isConnected = false;
        } finally {
            try {
                if (oOut != null) oOut.close();
                if (oReader != null) oReader.close();
            } catch (Exception e) {
            }
            // The connection is closed here on success and failure alike, so each Parse opens its
            // own.
            if (httpConnection != null) {
                try {
                    httpConnection.close();
                } catch (Exception e) {
                    
                }
            }
        }
        httpConnection = null;
        return oRes;
	}
	
	private void setUrl(String url) {
		System.out.println("mkWeb::setUrl::START");

		// Unlike Parse, puts a "/" between domain and path and keeps any query in the address.
		this.url = new StringBuffer("http://").append(domain).append("/").append(url).toString();
		
		System.out.println(new StringBuffer("mkWeb::setUrl::this.url::").append(this.url).toString());

		System.out.println("mkWeb::setUrl::END");
	}
	
	/**
	 * Reads from whatever connection httpConnection holds, returning null on an IOException
	 * instead of SER_01.
	 */
	private String readResponseBody() {
		System.out.println("mkWeb::readResponseBody::START");
		InputStreamReader inputStreamReader = null;
		
		try {
			inputStreamReader = new InputStreamReader(httpConnection.openInputStream(), "UTF-8");
			StringBuffer stringBuffer = new StringBuffer();
			
			int i;
			while (( i = inputStreamReader.read()) >= 0) {
				stringBuffer.append((char) i);
			}
			
			System.out.println(new StringBuffer("mkWeb::readResponseBody::stringBuffer::").append(stringBuffer.toString()).toString());
			inputStreamReader.close();
			inputStreamReader = null;
			return stringBuffer.toString();
		} catch(IOException ex) {
			System.out.println(new StringBuffer("mkWeb::readResponseBody::").append(ex.getClass().getName()).append("::").append(ex.getMessage()).toString());
			return null;
		} finally {
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
					inputStreamReader = null;
				} catch(IOException ex) {
					System.out.println("mkWeb::readResponseBody::unable to close inputStreamReader!");
				}
			}
			
			System.out.println("mkWeb::readResponseBody::END");
		}
	}
	
	/**
	 * A write failure is only logged; the caller is not told.
	 */
	private void sendRequestBody(String requestBody) {
		System.out.println("mkWeb::sendRequestBody::START");
		System.out.println(new StringBuffer("mkWeb::sendRequestBody::parameter::requestBody::").append(requestBody).toString());
		OutputStreamWriter outputStreamWriter = null;
		
		try {
			outputStreamWriter = new OutputStreamWriter(httpConnection.openOutputStream());
			outputStreamWriter.write(requestBody);
			outputStreamWriter.close();
			outputStreamWriter = null;
		} catch(IOException ex) {
			System.out.println(new StringBuffer("mkWeb::sendRequestBody::").append(ex.getClass().getName()).append("::").append(ex.getMessage()).toString());
		} finally {
			if (outputStreamWriter != null) {
				try {
					outputStreamWriter.close();
					outputStreamWriter = null;
				} catch(IOException ex) {
					System.out.println("mkWeb::sendRequestBody::unable to close outputStreamWriter!");
				}
			}
			
			System.out.println("mkWeb::sendRequestBody::END");
		}
	}
}
