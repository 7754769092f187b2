/*
 * Parses a page as XML, puts a shared JavaScript snippet at the start of its first head element,
 * and serializes the page back to a string. The snippet is read once from an app asset and kept in
 * static fields. Pages that fail to parse or have no head come back unchanged. Script in the page
 * then calls customSubmit or customAjax, which wrap the submitted method and arguments in request
 * objects and pass them to the delegate.
 */
package com.bridezo.pcapandroid.core.net;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import stream.StreamUtils;

public class InterceptPostJavascriptInterface {

	/**
	 * Cached asset text, filled lazily by getJavascriptHeader and shared by every instance; it
	 * stays null after a failed read, so the next call tries again.
	 */
	public static String javascriptHeader;
	/**
	 * One script element shared by all pages; it is built in the first document that has a head
	 * and then moved into each later document.
	 */
	public static Node headerScript;
	/**
	 * Receives every form and Ajax submission; it must be set before page script calls
	 * customSubmit or customAjax.
	 */
	public InterceptPostJavascriptInterfaceDelegate delegate;

	// Delegate
	public interface InterceptPostJavascriptInterfaceDelegate {
		void nextMessageIsAjaxRequest(AjaxRequestContents requestContents);
		void nextMessageIsFormRequest(FormRequestContents requestContents);
	}

	public InterceptPostJavascriptInterface(InterceptPostJavascriptInterfaceDelegate delegate)
	{
		this.delegate = delegate;
	}

	/**
	 * Returns the cached text, reading the asset only while the cache is null; on an IOException
	 * it returns null and the page is left without the script.
	 */
	public static String getJavascriptHeader(Context context)
	{
		if (javascriptHeader == null) {
			try {
				InputStream javascriptStream = context.getAssets().open("www/interceptheader.html");
				javascriptHeader =  StreamUtils.readString(javascriptStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return javascriptHeader;
	}
	
	/**
	 * Returns pageData unchanged whenever parsing, building or serializing fails, because every
	 * checked exception and DOMException is caught and only printed.
	 */
	public static String insertJavascriptBeforeHeader(Context context, String pageData)
	{
		String retval = pageData;
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities from page data
		try {
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// The parser does not support these features
		}
		DocumentBuilder docBuilder;
		try {
			docBuilder = dbFactory.newDocumentBuilder();
			InputSource inSource = new InputSource();
			inSource.setCharacterStream(new StringReader(pageData));
			// The parser needs well-formed XML, so HTML such as an unclosed br tag raises
			// SAXException and the original text is returned.
			Document doc = docBuilder.parse(inSource);
			// Find the first head, if there are no heads ignore
			NodeList heads = doc.getElementsByTagName("head");
			// With no head element nothing is serialized, so the page text is returned exactly as
			// given.
			if (heads.getLength() > 0) {
				Node head = heads.item(0);
				// If the header script isn't yet built, build it
				if (headerScript == null) {
					if (javascriptHeader == null) {
						getJavascriptHeader(context);
					}
					if (javascriptHeader != null) {
						Element script = doc.createElement("script");
						script.setAttribute("type", "text/javascript");
						// Keep only the script body between the fixed-length opening and closing tags
						script.appendChild(doc.createTextNode(javascriptHeader.substring(31, javascriptHeader.length() - 9)));
						headerScript = script;
					}
				}
				if (headerScript != null) {
					// If the header script isn't owned by this document, then adopt it
					if (headerScript.getOwnerDocument() != doc) {
						// adoptNode also detaches the node from the head of the page it was last
						// inserted into, so the shared element moves rather than being copied.
						doc.adoptNode(headerScript);
					}
					// On an empty head getFirstChild is null and insertBefore appends, so the
					// script is always the first child of head.
					head.insertBefore(headerScript, head.getFirstChild());
				}

				// Copy the doc back to the pageData string
				DOMSource domSource = new DOMSource(doc);
				StringWriter writer = new StringWriter();
				StreamResult result = new StreamResult(writer);
				Transformer transformer = null;
				try {
					TransformerFactory tf = TransformerFactory.newInstance();
					transformer = tf.newTransformer();
					transformer.transform(domSource, result);
				}
				catch(TransformerException e) {
					// Rethrown so the outer TransformerException catch handles it and the original
					// page is returned.
					throw e;
				}
				pageData = writer.toString();
				retval = pageData;
			}
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return retval;
	}

	public static String insertJavascriptBeforeHeader(Context context, byte[] pageData) {
		// Decodes the bytes with the platform default charset before parsing, then follows the
		// same steps as the String overload.
		String retval = new String(pageData);
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities from page data
		try {
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// The parser does not support these features
		}
		DocumentBuilder docBuilder;
		try {
			docBuilder = dbFactory.newDocumentBuilder();
			InputSource inSource = new InputSource();
			inSource.setCharacterStream(new StringReader(retval));
			Document doc = docBuilder.parse(inSource);
			// Find the first head, if there are no heads ignore
			NodeList heads = doc.getElementsByTagName("head");
			if (heads.getLength() > 0) {
				Node head = heads.item(0);
				// If the header script isn't yet built, build it
				if (headerScript == null) {
					if (javascriptHeader == null) {
						getJavascriptHeader(context);
					}
					if (javascriptHeader != null) {
						Element script = doc.createElement("script");
						script.setAttribute("type", "text/javascript");
						// Keep only the script body between the fixed-length opening and closing tags
						script.appendChild(doc.createTextNode(javascriptHeader.substring(31, javascriptHeader.length() - 9)));
						headerScript = script;
					}
				}
				if (headerScript != null) {
					// If the header script isn't owned by this document, then adopt it
					if (headerScript.getOwnerDocument() != doc) {
						doc.adoptNode(headerScript);
					}
					head.insertBefore(headerScript, head.getFirstChild());
				}

				// Copy the doc back to the pageData string
				DOMSource domSource = new DOMSource(doc);
				StringWriter writer = new StringWriter();
				StreamResult result = new StreamResult(writer);
				Transformer transformer = null;
				try {
					TransformerFactory tf = TransformerFactory.newInstance();
					transformer = tf.newTransformer();
					// Copies the parsed DOCTYPE public and system ids to the output so the
					// serialized page keeps its DOCTYPE, which the String overload does not do.
					DocumentType doctype = doc.getDoctype();
					if (doctype != null) {
						transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, doctype.getPublicId());
						transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctype.getSystemId());
					}
					transformer.transform(domSource, result);
				}
				catch(TransformerException e) {
					throw e;
				}
				retval = writer.toString();
			}
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return retval;
	}

	// Javascript Interface
	@JavascriptInterface
	public void customSubmit(String method, String urlEncodedArgs, String enctype)
	{
		new StringBuilder().append("Submit data: ").append(urlEncodedArgs).append("\t").append(method).append("\t").append(enctype);

		// Called from page script through the JavaScript bridge, which runs on a WebView
		// background thread rather than the UI thread, so the delegate runs there too.
		FormRequestContents formRequestContents = new FormRequestContents(method, urlEncodedArgs, enctype);
		delegate.nextMessageIsFormRequest(formRequestContents);
	}

	@JavascriptInterface
	public void customAjax(String method, String urlEncodedArgs)
	{
		new StringBuilder().append("Submit data: ").append(method).append(" ").append(urlEncodedArgs);

		// The Ajax body is split into name/value pairs in the AjaxRequestContents constructor
		// before the delegate is called.
		AjaxRequestContents ajaxRequestContents = new AjaxRequestContents(method, urlEncodedArgs);
		delegate.nextMessageIsAjaxRequest(ajaxRequestContents);
	}

	/**
	 * Holds one form submission as received; json keeps the URL-encoded argument string as given,
	 * without decoding.
	 */
	public class FormRequestContents {
		public String method = null;
		public String json = null;
		public String enctype = null;

		public FormRequestContents(String method, String json, String enctype)
		{
			this.method = method;
			this.json = json;
			this.enctype = enctype;
		}

		/**
		 * Case-insensitive, so "post" and "POST" both count; a null method gives false.
		 */
		public boolean isPost()
		{
			boolean retval = false;
			if (method != null &&
				method.equalsIgnoreCase("POST")) {
				retval = true;
			}
			return retval;
		}
	}

	/**
	 * Holds one Ajax submission and fills bodyParams by decoding the body as URL-encoded pairs.
	 */
	public class AjaxRequestContents {
		public String method = null;
		public String body = null;
		/**
		 * Decoded names mapped to decoded values; pairs with an empty name or empty value are left
		 * out.
		 */
		public HashMap<String, String> bodyParams = new HashMap<String, String>();

		public AjaxRequestContents(String method, String body)
		{
			this.method = method;
			this.body = body;

			// Parse body
			if (body != null && !body.isEmpty()) {
				String encodingSeparator = "&";
				String keyValueSeparator = "=";
				// For example "a=1&b=x%2F&c=" gives three pieces: "a=1", "b=x%2F" and "c=".
				String[] params = this.body.split(encodingSeparator);
				if (params.length > 0) {
					for (String param : params) {
						String name = null;
						String value = "";
						// Only the text up to the second '=' is used, so "k=v=w" stores "v"; "c="
						// splits to just "c", leaving the value empty so the pair is dropped.
						String[] keyValue = param.split(keyValueSeparator);
						try {
							name = URLDecoder.decode(keyValue[0], HttpUtils.UTF8());
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (name != null && !name.isEmpty()) {
							if (keyValue.length > 1) {
								try {
									value = URLDecoder.decode(keyValue[1], HttpUtils.UTF8());
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							if (value != null && !value.isEmpty()) {
								int valueLength = value.length();
								// One trailing slash is removed after decoding, so "x%2F" becomes
								// "x/" and is stored as "x".
								if (value.charAt(valueLength - 1) == '/') {
									value = value.substring(0, valueLength - 1);
								}
								// A repeated name overwrites the earlier value, so the last
								// occurrence in the body wins.
								bodyParams.put(new String(name), new String(value));
							}
						}
					}
				}
			}
		}

		public boolean isPost()
		{
			boolean retval = false;
			if (method != null &&
					method.equalsIgnoreCase("POST")) {
				retval = true;
			}
			return retval;
		}
	}
}
