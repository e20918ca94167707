package engine.io;

import javax.microedition.lcdui.Image;

public class mkImage {
	/*
	 * Purpose: Creates the image of a resource path in the suite's jar, or null when it can not be read.
	 */
	public static Image Create(String _path) {
		try {
			return Image.createImage(_path);
		}
		catch (Exception e) {
			System.out.println(new StringBuffer("mkImage::Create::").append(_path).append("::").append(e).toString());
			return null;
		}
	} // mkImage.Create
}
