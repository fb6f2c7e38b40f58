/*
 * Stand-in: the Java half of the libKeySharp_Android_Core.so replacement (stubs/keysharp/
 * KeySharp_Android_Core.c calls sign). Opens the folder's signPri.key with the password and signs
 * with the JDK (SHA256withRSA): kinds 0 and 3 give the bare signature (3 checks it against the
 * certificate first), kinds 1 and 2 a CMS SignedData holding the data and the certificate.
 */
package com.selvetra.ks;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;

final class KeySharpCore {

	static byte[] sign(int kind, byte[] data, String path, byte[] passwd) throws KSException {
		PrivateKey key = KSPkcs8Util.readPrivateKey(KSUtil.makeKeyFilePath(path), passwd);
		try {
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(KSUtil.readFile(KSUtil.makeCertFilePath(path))));
			if (kind == 1 || kind == 2) {
				CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
				generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
						.build(new JcaContentSignerBuilder("SHA256withRSA").build(key), cert));
				generator.addCertificates(new JcaCertStore(Collections.singletonList(cert)));
				return generator.generate(new CMSProcessableByteArray(data), true).getEncoded();
			}
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(key);
			signer.update(data);
			byte[] signature = signer.sign();
			if (kind == 3) {
				Signature verifier = Signature.getInstance("SHA256withRSA");
				verifier.initVerify(cert.getPublicKey());
				verifier.update(data);
				if (!verifier.verify(signature))
					throw new KSException(KSException.KS_ERR_SIGN_FAIL);
			}
			return signature;
		} catch (IOException e) {
			throw new KSException(KSException.FAIL_PKCS_IO);
		} catch (GeneralSecurityException | OperatorCreationException | CMSException e) {
			throw new KSException(KSException.KS_ERR_SIGN_FAIL);
		}
	}
}
