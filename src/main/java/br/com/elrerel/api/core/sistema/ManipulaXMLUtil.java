package br.com.elrerel.api.core.sistema;

public class ManipulaXMLUtil {

	public static String getNomeCharser(String xml){
		// UTF-8 is checked first. Returns null when neither declaration is found.
		return isXmlCharset(xml, "UTF-8") ? "UTF-8" : isXmlCharset(xml, "ISO-8859-1") ? "ISO-8859-1" : null;
	}
	
	
	/**
	 * Verifica se um XML tem um cabeçalho com o encoding informado
	 * 
	 * @param xml
	 * @param charsetNome
	 * @return
	 */
	public static boolean isXmlCharset(String xml, String charsetNome) {

			String encoder ="encoding=\"" + charsetNome + "\"";
			String encoderAspasSimples ="encoding='" + charsetNome + "'";
			
			// Matches only the exact text encoding="X" or encoding='X', as given or lowercased.
			// Spaces around '=' or mixed case such as "Utf-8" do not match.
			return  xml.contains(encoder) ||
					xml.contains(encoderAspasSimples) ||
					xml.contains(encoder.toLowerCase()) || 
					xml.contains(encoderAspasSimples.toLowerCase());	
			
		
	}

}
