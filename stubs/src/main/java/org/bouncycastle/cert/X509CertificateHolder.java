// Stand-in for the BouncyCastle 1.46 class org.bouncycastle.cert.X509CertificateHolder (the build uses
// BouncyCastle 1.45, which has no org.bouncycastle.cert): the type only, used as a field type by
// cades.SignerInfoRel; no caller uses any member of it.
package org.bouncycastle.cert;

/** A certificate as the CAdES signer tree keeps it (type only). */
public class X509CertificateHolder {
}
