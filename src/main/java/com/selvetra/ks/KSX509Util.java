package com.selvetra.ks;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Reads the fields of a DER encoded X.509 certificate.
 */
public class KSX509Util {
	/** Issuers of GPKI (government) certificates. */
	private static final String[] GPKI_ISSUERS = {
		"Government of Korea", "Republic of Korea", "Public of Korea", "Private of Korea"
	};

	public NameInfo issuerInfo;
	private X509Certificate certificate;

	public KSX509Util(byte[] cert) throws KSException {
		try {
			certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(cert));
		} catch (CertificateException | RuntimeException e) {
			throw new KSException(KSException.KS_ERR_FAIL_TO_DECODE_CERT);
		}
		issuerInfo = new NameInfo(X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded()));
	}

	/** The DER encoded SubjectPublicKeyInfo. */
	public byte[] getPublicKey() {
		return certificate.getPublicKey().getEncoded();
	}

	public boolean isGpki() {
		for (String issuer : GPKI_ISSUERS) {
			if (issuer.equals(issuerInfo.getOrganization()))
				return true;
		}
		return false;
	}

	/** The subject DN (RFC 2253), which also names the user's NPKI folder. */
	public String getSubjectName() {
		return certificate.getSubjectX500Principal().getName();
	}

	/** Common name and organization of a distinguished name; null where absent. */
	public static class NameInfo {
		private final X500Name name;

		NameInfo(X500Name name) {
			this.name = name;
		}

		public String getCommonName() {
			return value(BCStyle.CN);
		}

		public String getOrganization() {
			return value(BCStyle.O);
		}

		private String value(ASN1ObjectIdentifier type) {
			RDN[] rdns = name.getRDNs(type);
			return rdns.length == 0 ? null : IETFUtils.valueToString(rdns[0].getFirst().getValue());
		}
	}
}
