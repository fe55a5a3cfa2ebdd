/*
 * Parses X.509 certificate bytes into an OsInfo: the serial is cut out of the certificate's text
 * form and the issuer comes from its distinguished name. Any parse failure is printed and yields
 * null. The results pass through the static fields serial and issuer before being copied into a
 * new OsInfo.
 */
package com.renmevex.update.decode.utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class DecodeCERTUtil {
	private static String serial;
	private static String issuer;

	public static OsInfo parseSignature(byte[] signature) {
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");

			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));

			// The serial is the text between "Serial Number:" and the next "Signature" in the
			// certificate's string form.
			String[] serials = cert.toString().split("Serial Number:");
			serials = serials[1].split("Signature");
			if (serials[0].contains("0x")) {
				String[] tem = serials[0].split("0x");
				// The length comes from the trimmed text but is applied to the untrimmed one, so
				// with no leading whitespace this drops any trailing whitespace plus one more
				// character before NumberFormat.baseFormat converts it.
				tem[1] = tem[1].substring(0, tem[1].trim().length() - 1);
				serial = NumberFormat.baseFormat(tem[1]);
			} else
				serial = serials[0].trim();
			String issuerDN = "" + cert.getIssuerDN();

			// The first comma-separated part is dropped and the rest rejoined, e.g. "X=a, CN=b,
			// O=c" becomes " CN=b, O=c", then trimmed to "CN=b, O=c".
			if (issuerDN.contains("OID")) {
				String[] tem=issuerDN.split(",");
				StringBuilder sb=new StringBuilder();
				for(int k=1;k<tem.length;k++){
					if(k!=tem.length-1)
						sb.append(tem[k]+",");
					else 
						sb.append(tem[k]);
				}
				issuer=sb.toString().trim();
			}else
				issuer=issuerDN; 
			OsInfo osInfo = new OsInfo();
			osInfo.setSignNo(serial);
			osInfo.setSignName(issuer);
			return osInfo;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
