package com.calberio.pay.util;

import java.io.IOException;
import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLParse {

	public static String parseObject(String xmlString) throws DocumentException {

		LogUtil.e(xmlString);
		SAXReader saxReader = new SAXReader();
		// 不解析外部实体
		saxReader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId)
					throws SAXException, IOException {
				return new InputSource(new StringReader(""));
			}
		});
		Document document = saxReader.read(new StringReader(xmlString));
		Element rootElt = document.getRootElement(); // 获取根节点
		LogUtil.d("根节点：" + rootElt.getName()); 
		Element phonenum = rootElt.element("phoneNum");
		LogUtil.d("子节点：" + phonenum.getStringValue());
		return phonenum.getStringValue();
		
	}

}
