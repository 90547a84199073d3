/*
 * Holds one routine's signature record (file, routine, version and certificate) as JAXB binds it
 * from a rotina XML element, which XmlRotinaAssinatura reads. Every setter stores its value as
 * given, and only the version getter changes what it returns, padding the stored text each time it
 * is read.
 */
package br.com.miletix.ccw.centralcontrole.agente.rotina;

import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "rotina")
public class RotinaAssinatura {
	
	private String arquivo;
	private String rotina;
	private String versao;
	private String certificado;

	@XmlElement(name = "arquivo")
	public String getArquivo() {
		return arquivo;
	}

	public void setArquivo(String arquivo) {
		this.arquivo = arquivo;
	}

	@XmlElement(name = "rotina")
	public String getRotina() {
		return rotina;
	}

	public void setRotina(String rotina) {
		this.rotina = rotina;
	}

	// Normaliza a versao para o formato 00.00.00.000
	@XmlElement(name = "versao")
	public String getVersao() {
		String[] versaoSplit = this.versao.split (Pattern.quote ("."));
		
		String majorVersion = String.format ("%02d", Integer.valueOf (versaoSplit[0]));
		String minorVersion = String.format ("%02d", Integer.valueOf (versaoSplit[1]));
		String releaseVersion = String.format ("%02d", Integer.valueOf (versaoSplit[2]));
		String buildVersion = String.format ("%03d", Integer.valueOf (versaoSplit[3]));
		
		final String versaoCompleta = String.format ("%s.%s.%s.%s", majorVersion, minorVersion, releaseVersion, buildVersion);
		
		return versaoCompleta;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	@XmlElement(name = "certificado")
	public String getCertificado() {
		return certificado;
	}

	public void setCertificado(String certificado) {
		this.certificado = certificado;
	}

}
