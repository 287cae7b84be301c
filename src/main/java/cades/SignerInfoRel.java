package cades;

import java.util.Vector;

import org.bouncycastle.cert.X509CertificateHolder;

/**
 * <p>Description: Clase para representar la relación padre-hijo de los SignerInfo de un documento tipo SignerSignature</p>
 */
public class SignerInfoRel{

  private String hash = null;
  private Vector<SignerInfoRel> hijos = null; //SignerInfo de nivel inmediatamente inferior
  private X509CertificateHolder certificate = null;

  public SignerInfoRel(){ }

  /**
   * The children vector is created on the first add, so a node that never had a child keeps hijos
   * null.
   */
  public void addHijo(SignerInfoRel infoRel){
    if(this.getHijos()== null)
      hijos = new Vector<SignerInfoRel>();

    this.getHijos().add(infoRel);
  }

  /**
   * Returns the vector itself, or null before the first addHijo; changes made through it alter
   * this node.
   */
  public Vector<SignerInfoRel> getHijos(){
    return hijos;
  }

  public String getHash() {
    return hash;
  }

  public void setHash(String hash) {
    this.hash = hash;
  }

	public X509CertificateHolder getCertificate() {
		return certificate;
	}

	public void setCertificate(X509CertificateHolder certificate) {
		this.certificate = certificate;
	}

}
