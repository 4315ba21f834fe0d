/*
 * Reads price tags from an XML resource into a region-to-price map, so <price region="US"
 * value="90"/> becomes "US" mapped to 90.
 */
package com.elrilia.nextlauncher.billing.getjar;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class XMLParser {
	/**
	 * 解析价格xml: <price region="US" value="90"/>
	 */
	public static Map<String, Integer> parsePricesValues(Context context, int xmlResId) {
		Map<String, Integer> prices = new HashMap<String, Integer>();
		XmlResourceParser parser = context.getResources().getXml(xmlResId);
		try {
			// A repeated region keeps its last value; a value that is not a number throws, which
			// ends the whole loop, and the prices read so far are returned.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "price".equals(parser.getName())) {
					prices.put(parser.getAttributeValue(null, "region"),
							Integer.valueOf(parser.getAttributeValue(null, "value")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return prices;
	}
}
