package es.cylenia.core.comunes;

import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.Map2.integracion.util.ListaObjetos;
import es.cylenia.cms.ocsp.OCSP;
import es.cylenia.core.certificates.SIAX509Extend;
import es.cylenia.core.cms.ts.SGIFETSBC;
import es.cylenia.core.cms.ts.SIATS;
import es.cylenia.core.crypto.CryptoInterface;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLNames;
import es.cylenia.core.xml.utils.SIAXMLUtils;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Date;
import org.apache.xml.security.utils.XMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class VerifyXML {

    /**
     * Checks the timestamp nodes of the given type: collects the bytes each
     * timestamp covers, verifies the timestamp token and runs the certificate
     * and revocation checks for it. Returns the control date obtained.
     */
    private Date verificarNodosMultiplesTS(ListaObjetos prioridades, Element eleUSP, String iniCA, boolean ultimoOnLine, String tipoTS, boolean verifCert, X509Certificate[] certificados,
            X509CRL[] crls, OCSP[] ocsps, Date fechaValidacion, boolean verificaCRL, boolean onLine, String tipoSellado, CryptoInterface crypto, int xadesType, String sistema, X509Certificate certSystem,
            int interfazFirma, boolean esServidor) throws SIAException {
        Element eleATS = null;
        Date fechaControl = null;
        ArrayList vElemsATS = null;
        ArrayList vElemsRef = null;
        ArrayList vElemsRefAux = null;

        boolean validaFechaArchivados = true;
        boolean validaTipoSello = false;
        SIALogger.iniMetodo();
        try {
            SIALogger.println(3, "Realizando verificación TS tipo:" + tipoTS);
            vElemsATS = SIAXMLUtils.getNodesChildsByLocalName(eleUSP, tipoTS);

            // Walks the stamps from last to first, so the first pass handles the newest stamp. On
            // each later pass fechaControl still holds the date of the stamp processed just before
            // it.
            for (int i = vElemsATS.size() - 1; i >= 0; i--) {
                Node nATS = (Node) vElemsATS.get(i);
                if (nATS.getNodeType() == Node.ELEMENT_NODE) {
                    eleATS = (Element) nATS;
                } else {
                    // Every stamp found must be an element. Any other node type aborts with 410.
                    throw new SIAException("410", "Error en la estructura. Nodo: " + tipoTS);
                }

                Element eleCan = SIAXMLUtils.getFirtsChildByLocalName(eleATS, "CanonicalizationMethod");
                String tipoCan = null;
                if (eleCan != null) {
                    tipoCan = eleCan.getAttribute("Algorithm");
                } else {
                    // With no CanonicalizationMethod, inclusive C14N without comments is used.
                    tipoCan = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
                }

                String idATS = SIAXMLUtils.getAttrValue(eleATS, "Id");
                if ((idATS != null) && (idATS.equals(""))) {
                }

                SIALogger.println(3, "Verificando " + tipoTS + " " + ((null != idATS) ? " Id: " + idATS : ""));

                // Se calcula el mensaje firmado.
                vElemsRef = SIAXMLUtils.getNodesByLocalName(eleATS, "Include");
                String[] str = {};
                byte bIncToVerif[];
                // Without Include elements, the covered nodes depend on tipoSellado. An
                // unrecognised tipoSellado leaves str empty.
                if (vElemsRef.isEmpty()) {
                    // Sin elementos Include: se toman los nodos según el tipo de sellado
                    if ("Certificado Sellado ArchiveTimeStamp.".equals(tipoSellado)) {
                        // NS NodeToArchive
                        str = SIAXMLNames.NodeToArchive;
                    } else if ("Certificado Sellado SignAndRefTimeStamp.".equals(tipoSellado)) {
                        // NS NodeToSignAndRef
                        str = SIAXMLNames.NodeToSignAndRef;
                    } else if ("Certificado Sellado SignatureTimeStamp.".equals(tipoSellado)) {
                        // NS NodeToTimeStamp
                        str = SIAXMLNames.NodeToTimeStamp;
                    } else if ("Certificado Sellado RefOnlyTimeStamp.".equals(tipoSellado)) {
                        // NS NodeToRefOnlyTimeStamp
                        str = SIAXMLNames.NodeToRefOnlyTimeStamp;
                    }
                    Element padreSign = SIAXMLUtils.getParent(eleUSP, "Signature");
                    // Buscando elementos Signature y CounterSignature
                    vElemsRef = SIAXMLUtils.getNodesByNames(padreSign, str, "CounterSignature", tipoSellado);
                    if ("Certificado Sellado ArchiveTimeStamp.".equals(tipoSellado)) {
                        // Buscando nodos para verificar que estén referenciados
                        // Quitamos los elementos TS que haya después del actual
                        for (int j = i; j < vElemsATS.size(); j++) {
                            // Drops one trailing node for the current stamp and one for each newer
                            // stamp, so an archive stamp does not cover itself or later ones. With
                            // 3 stamps and i = 1, the last 2 collected nodes are removed.
                            vElemsRef.remove(vElemsRef.size() - 1);
                        }
                        ArrayList<?> objetos = SIAXMLUtils.getNodesChildsByLocalName(padreSign, "Object");
                        // Goes three levels up from eleUSP to reach the Object that holds the
                        // current properties. That Object is left out of the loop below.
                        Node objActual = eleUSP.getParentNode().getParentNode().getParentNode();

                        for (int z = 0; z < objetos.size(); z++) {
                            Node obj = (Node) objetos.get(z);
                            if (obj instanceof Element && (!(objActual.equals(obj)))) {
                                boolean referenciado = false;
                                // Search in SignedInfo.
                                Element sInfo = SIAXMLUtils.getFirtsChildByLocalName(padreSign, "SignedInfo");
                                ArrayList<?> referencias = SIAXMLUtils.getNodesByLocalName(sInfo, "Reference");
                                for (int j = 0; j < referencias.size(); j++) {
                                    Node ref = (Node) referencias.get(j);
                                    if (ref instanceof Element) {
                                        String uri = ((Element) ref).getAttribute("URI");
                                        boolean uriVacia = false;
                                        // A missing or blank URI is skipped instead of being
                                        // resolved.
                                        if (uri == null) {
                                            uriVacia = true;
                                        } else if (uri.trim().equals("")) {
                                            uriVacia = true;
                                        }
                                        if (!uriVacia) {
                                            Element uriRef = SIAXMLUtils.getFirstElementByXpathOrId(padreSign, uri);
                                            if (obj.equals(uriRef)) {
                                                referenciado = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                // End search in SignedInfo.
                                if (!referenciado) {
                                    // An Object that no SignedInfo Reference points to is not
                                    // covered by the signature, so the archive stamp has to cover
                                    // it directly.
                                    vElemsRef.add(obj);
                                }
                            }
                        }
                    }

                    bIncToVerif = getBytesNoIncludes(vElemsRef, tipoCan);
                } else {
                    // Search in References about QualifyingProperties
                    Element qualify = SIAXMLUtils.getParent(eleATS, "QualifyingProperties");
                    String versionXades = "http://uri.etsi.org/01903/v1.2.2#";

                    // If the stamp is not inside QualifyingProperties, qualify is null. The
                    // resulting NullPointerException is reported as error 410.
                    if ("http://uri.etsi.org/01903/v1.3.2#".equals(qualify.getNamespaceURI())) {
                        versionXades = "http://uri.etsi.org/01903/v1.3.2#";
                    } else if ("http://uri.etsi.org/01903/v1.2.2#".equals(qualify.getNamespaceURI())) {
                        versionXades = "http://uri.etsi.org/01903/v1.2.2#";
                    } else {
                        versionXades = qualify.getNamespaceURI();
                    }
                    // Only v1.3.2 combines the nodes found by name with the Include targets. The
                    // nodes found by name come first in the hashed bytes.
                    if ("http://uri.etsi.org/01903/v1.3.2#".equals(versionXades)) {
                        if ("Certificado Sellado ArchiveTimeStamp.".equals(tipoSellado)) {
                            // NS NodeToArchiveDistribuided
                            str = SIAXMLNames.NodeToArchiveDistribuided;
                        } else if ("Certificado Sellado SignAndRefTimeStamp.".equals(tipoSellado)) {
                            // NS NodeToSignAndRefDistribuided
                            str = SIAXMLNames.NodeToSignAndRefDistribuided;
                            // Else otros tipos
                        }

                        vElemsRefAux = SIAXMLUtils.getNodesByName(SIAXMLUtils.getParent(eleUSP, "Signature"), str);

                        // Se calcula el mensaje firmado Select Nodes to timestamp. Including XPath functions
                        bIncToVerif = SIAXMLUtils.appendBytes(getBytesNoIncludes(vElemsRefAux, tipoCan), getBytesIncludes(vElemsRef, tipoCan));
                    } else {
                        // Se calcula el mensaje firmado Select Nodes to timestamp. Including XPath
                        // functions
                        bIncToVerif = getBytesIncludes(vElemsRef, tipoCan);
                    }
                }
                Element eleETS = SIAXMLUtils.getFirtsChildByLocalName(eleATS, "EncapsulatedTimeStamp");
                String elTS = XMLUtils.getFullTextChildrenFromElement(eleETS);
                byte bTS[] = SIAUtils.decodificarBase64(elTS.getBytes());

                SGIFETSBC tsVerifBC = new SGIFETSBC();
                // Stamp-type checking is off unless VALIDA_TIPO_SELLO enables it. The value is
                // read again on each pass.
                validaTipoSello = new Boolean(SIAUtils.getIniValue(iniCA, "VALIDA_TIPO_SELLO", "Valor", "false")).booleanValue();
                // Checks the token against the exact bytes built above. Changing their order or
                // canonicalization breaks the match.
                tsVerifBC.verifyTS(bIncToVerif, bTS, iniCA, validaTipoSello, verificaCRL);
                SIATS tsVerif = new SIATS(bTS);
                X509Certificate certsTSA[] = tsVerif.getAllCertificates();
                X509Certificate certTSA = tsVerif.getTSACertificate();
                boolean cadenaVerificada = false;
                X509Certificate cadenaCompleta[] = null;
                // A chain is built only when the token carries more than the TSA certificate.
                // Otherwise cadenaCompleta stays null, and cadenaVerificada guards every use of
                // it.
                if (certsTSA.length > 1) {
                    SIALogger.println(3, "El TimeStamp contiene toda la cadena de certificación.");
                    cadenaCompleta = SIAX509Extend.getVerificateCertChain(certTSA, certsTSA, true);
                    cadenaVerificada = true;
                }

                // Si recibimos una fecha de Validación la usamos sino usamos la fecha del sello
                if (fechaValidacion != null) {
                    // A caller-supplied validation date overrides the stamp time for every stamp.
                    fechaControl = fechaValidacion;
                } else {
                    // Obtenemos el certificado que ha firmado el TS, para validar su caducidad
                    X509Certificate cert2 = tsVerif.getTSACertificate();
                    validaFechaArchivados = new Boolean(SIAUtils.getIniValue(iniCA, "VALIDA_FECHA_ARCHIVADOS", "Valor", "true"));
                    // fechaControl is still null on the first pass, so the newest stamp is never
                    // checked here. For an older stamp, its TSA certificate must not expire before
                    // the date of the newer stamp that covers it. This check runs only when no
                    // fechaValidacion was given and VALIDA_FECHA_ARCHIVADOS is not false.
                    if ((fechaControl != null) && (validaFechaArchivados)) {

                        if (cert2.getNotAfter().before(fechaControl)) {
                            throw new SIAException("517", "Fecha Sellado:" + fechaControl + " es posterior a la fecha Caducidad del sello previo:" + cert2.getNotAfter());
                        }
                    }
                    fechaControl = tsVerif.getDateTS();
                }

                boolean procesado = false;
                // Because the loop descends, this branch runs on the first pass, for the newest
                // stamp.
                if (i == (vElemsATS.size() - 1)) {
                    SIALogger.println(3, "Solamente verificamos la cadena de certificación y CRL´s en el último ATS");
                    new SIAX509Extend(iniCA);

                    // For xadesType 7 this break leaves the whole stamp loop. Older
                    // SigAndRefsTimeStamp nodes are then not verified, and the newest stamp's date
                    // is returned.
                    if ((xadesType == 7) && tipoTS.equals("SigAndRefsTimeStamp")) {
                        procesado = false;
                        break;
                    } else {
                        if (ultimoOnLine) {
                            procesado = true;
                            SIALogger.println(3, "Último TimeStamp, se verifica la cadena de certificación y las CRLs 'on line'.");
                            if ((cadenaVerificada) && verificaCRL) {
                                for (int ii = 0; ii < cadenaCompleta.length; ii++) { // compruebo todos
                                    // los
                                    // certificados
                                    // de la
                                    // cadena
                                    // Verifica Certificado con los distintas ordenes de validacion
                                    int iii = 0;
                                    OrdenValidacion orden = new OrdenValidacion();
                                    boolean sigue = true;
                                    boolean ultimo = false;
                                    // Tries each validation order in priority order until validar
                                    // accepts the certificate. ultimo tells validar it has the
                                    // final option. If prioridades is empty, nothing is validated.
                                    for (; iii < prioridades.size() && sigue; iii++) {
                                        if (iii == (prioridades.size() - 1)) {
                                            ultimo = true;
                                        }
                                        orden = (OrdenValidacion) prioridades.get(iii);
                                        sigue = !validar(orden, cadenaCompleta[ii], certSystem, fechaControl, crypto, sistema, iniCA, ultimo, interfazFirma, esServidor);
                                    }
                                }
                            } else if (verificaCRL) {
                                SIALogger.println(3, "La cadena no esta verificada");
                                // Realizamos la verificacion del certificado que selló el último TS
                                boolean sigue = true;
                                int iii = 0;
                                // The crypto chain check is skipped when crypto is null. An
                                // encoding failure of the TSA certificate becomes error 502.
                                if (null != crypto) {
                                    try {
                                        crypto.certVerifyChain(certTSA.getEncoded());
                                    }
                                    catch (CertificateEncodingException e) {
                                        throw new SIAException("502");
                                    }
                                }
                                OrdenValidacion orden = new OrdenValidacion();
                                boolean ultimo = false;
                                for (; iii < prioridades.size() && sigue; iii++) {
                                    if (iii == (prioridades.size() - 1)) {
                                        ultimo = true;
                                    }
                                    orden = (OrdenValidacion) prioridades.get(iii);
                                    sigue = !validar(orden, certTSA, certSystem, fechaControl, crypto, sistema, iniCA, ultimo, interfazFirma, esServidor);
                                }
                            }
                        }
                    }
                }
                // Reached by every older stamp, and by the newest one when ultimoOnLine is false
                // or the xadesType 7 case applies.
                if (!procesado) {
                    if (verifCert) {
                        new SIAX509Extend(iniCA);

                        // With no certificates supplied, validation goes through the priority
                        // orders. Otherwise verificarCert runs offline with the given CRLs and
                        // OCSP responses, using the chain from the token when it had one.
                        if (certificados == null) {

                            if ((cadenaVerificada) && verificaCRL) {
                                for (int ii = 0; ii < cadenaCompleta.length; ii++) { // compruebo todos
                                    // los
                                    // certificados
                                    // de la
                                    // cadena
                                    // Verifica Certificado con los distintas ordenes de validacion
                                    int iii = 0;
                                    boolean sigue = true;
                                    boolean ultimo = false;
                                    OrdenValidacion orden = new OrdenValidacion();
                                    for (; iii < prioridades.size() && sigue; iii++) {
                                        if (iii == (prioridades.size() - 1)) {
                                            ultimo = true;
                                        }
                                        orden = (OrdenValidacion) prioridades.get(iii);
                                        sigue = !validar(orden, cadenaCompleta[ii], certSystem, fechaControl, crypto, sistema, iniCA, ultimo, interfazFirma, esServidor);
                                    }
                                }
                            } else if (verificaCRL) {
                                // Verifica Certificado con los distintas ordenes de validacion
                                int iii = 0;
                                boolean ultimo = false;
                                OrdenValidacion orden = new OrdenValidacion();
                                boolean sigue = true;
                                for (; iii < prioridades.size() && sigue; iii++) {
                                    if (iii == (prioridades.size() - 1)) {
                                        ultimo = true;
                                    }
                                    orden = (OrdenValidacion) prioridades.get(iii);
                                    sigue = !validar(orden, certTSA, certSystem, fechaControl, crypto, sistema, iniCA, ultimo, interfazFirma, esServidor);
                                }
                            }
                        } else {
                            if (cadenaVerificada) {
                                verificarCert(certTSA, null, cadenaCompleta, crls, ocsps, fechaControl, iniCA);
                            } else {
                                verificarCert(certTSA, null, certificados, crls, ocsps, fechaControl, iniCA);
                            }
                        }
                    }
                }
            }

            SIALogger.println(3, "Verificado TS tipo:" + tipoTS);

            return fechaControl;

        } catch (SIAException e) {
            e.printStackTrace();
            // Keeps the original error code and puts tipoSellado in front of the description, so
            // the caller can tell which stamp kind failed.
            throw new SIAException(e, e.getErrorCode(), tipoSellado + e.getDescription());
        }
        catch (RuntimeException e) {
            SIALogger.println(1, "Excepción en el método: '" + ((e.getMessage() != null) ? e.getMessage() : "'"));
            // Any unchecked error, including a null element lookup above, surfaces as 410.
            throw new SIAException(e, "410");
        }
        finally {
            // Empties the working lists whether the method returns or throws.
            if (null != vElemsATS)
                vElemsATS.clear();
            if (null != vElemsRef)
                vElemsRef.clear();
        }
    }

}
