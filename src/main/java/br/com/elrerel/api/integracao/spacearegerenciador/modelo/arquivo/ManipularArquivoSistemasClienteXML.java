package br.com.elrerel.api.integracao.spacearegerenciador.modelo.arquivo;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.integracao.spacearegerenciador.modelo.ReleaseSistemaClienteXml;
import br.com.elrerel.api.integracao.spacearegerenciador.modelo.ReleaseSistemaXml;
import br.com.elrerel.api.integracao.spacearegerenciador.modelo.SistemaXml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.Writer;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Converts ReleaseSistemaClienteXml to and from the "sistemasCliente" XML format. Element and
 * attribute names must stay the same in the writer and the reader.
 */
public class ManipularArquivoSistemasClienteXML {

    /**
     * Converte um objeto <b>SistemaClienteXml</b> em <b>xml</b>
     * @param sistemaClienteXml Objeto para ser convertido em <b>xml</b>.
     * @return String xml do objeto.
     */
    public static String getStringXmlSistemaCliente(ReleaseSistemaClienteXml sistemaClienteXml){
        String s = null;
        
        Document xml = gerarXmlSistemaCliente(sistemaClienteXml);
        if (xml != null) {
        	XMLOutputter xOut = new XMLOutputter();
        	s = xOut.outputString(xml);
        }
        
        return s;
    }

	/**
	 * Grava as informações <b>De SistemaCliente</b> em um arquivo de <b>xml</b>.
	 * 
	 * @param sistemaClienteXml
	 *            Objeto SistemaCliente para ser gravado em <b>xml</b>.
	 * @param file
	 *            Objeto <b>File</b> com o nome do arquivo onde será gravado o
	 *            xml.
	 * @throws IOException
	 */
	public static void gravarXmlSistemaCliente(ReleaseSistemaClienteXml sistemaClienteXml, File file) throws IOException
	{
		Document xml = gerarXmlSistemaCliente(sistemaClienteXml);

		if (xml != null)
		{
			// configura o objeto file e gera a classe que gerar o arquivo XML
			Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			try {
				XMLOutputter xout = new XMLOutputter();
				// grava o arquivo xml
				xout.output(xml, out);
			} finally {
				// Closing the outer writer flushes the buffer and closes the file stream beneath
				// it.
				out.close();
			}
		}
	}
	
	/**
	 * Cria o documento xml.
	 * <br/>
	 * @param sistemaClienteXml Objeto ReleaseSistemaClienteXml a ser gerado o documento xml.
	 * @return Documento xml gerado a partir do objeto.
	 */
	public static Document gerarXmlSistemaCliente(ReleaseSistemaClienteXml sistemaClienteXml) {
		Element sistemasCliente = new Element("sistemasCliente");
		// Client attributes are written only when all four are non-null. Otherwise the root has
		// none, and reading it back gives four nulls.
		if(sistemaClienteXml.isDadosCliente()){
			sistemasCliente.setAttribute("usuario", sistemaClienteXml.getUsuario());
			sistemasCliente.setAttribute("senha", sistemaClienteXml.getSenha());
			sistemasCliente.setAttribute("cnpj-cpf", sistemaClienteXml.getCnpjCpf());
			sistemasCliente.setAttribute("nome", sistemaClienteXml.getNome());
		}
		
		if(sistemaClienteXml.getSistemasXmls().size() > 0){			
			for(SistemaXml sXml : sistemaClienteXml.getSistemasXmls()){
				Element sistema = new Element("sistema");
				sistema.setAttribute("codigo", String.valueOf(sXml.getCodigo()));
		        if(sXml.getNome() != null){
		        	sistema.setAttribute("nome", sXml.getNome());
		        }
		        if(sXml.getDescricao() != null){
		        	sistema.setAttribute("descricao", sXml.getDescricao());
		        }
		        
		        // versaoInstalada and dataVersaoInstalada are optional. The attribute is left out
		        // when null, and the reader then gets null back.
		        if(sXml.getVersaoInstalada() != null){
		        	sistema.setAttribute("versaoInstalada", sXml.getVersaoInstalada());
		        }
		        
		        if(sXml.getDataVersaoInstalada() != null){
		        	sistema.setAttribute("dataVersaoInstalada", sXml.getDataVersaoInstalada());
		        }
		        
		        // The releases element is written only when there is at least one release. The
		        // reader accepts it being absent.
		        if(sXml.getReleaseSistemaXmls().size() > 0){
		        	Element releases = new Element("releases");
					for(ReleaseSistemaXml rsXml : sXml.getReleaseSistemaXmls()){
						Element release = new Element("release");
			 			Element versao = new Element("versao");
			 			Element dataRelease = new Element("releaseData");
			 			Element path = new Element("path");
			 			Element md5 = new Element("md5");
			 			Element descricao = new Element("descricao");
			 			
					    versao.setText(rsXml.getVersao());
					    // Only day, month and year are written, e.g. 5 March 2014 becomes
					    // 05/03/2014. Any time of day in dataRelease is not kept in the file.
					    dataRelease.setText(Conversao.formatarData(rsXml.getDataRelease(), "dd/MM/yyyy"));
					    path.setText(rsXml.getPathTransferencia());
					    md5.setText(rsXml.getMd5());
					    descricao.setText(rsXml.getDescricao());
					    // The reader looks children up by name, so their order here does not
					    // matter to it.
					    release.addContent(versao);
					    release.addContent(dataRelease);
					    release.addContent(path);
					    release.addContent(md5);
					    release.addContent(descricao);
					    
					    releases.addContent(release);
					}
					
					sistema.addContent(releases);
		        }
				
				sistemasCliente.addContent(sistema);
			}
		}
		
		Document xmlSistemasCliente = new Document();
		xmlSistemasCliente.setRootElement(sistemasCliente);
		
		return xmlSistemasCliente;
	}
		
    /**
     * Carrega as informações de um arquivo de <b>xml</b> e cria o objeto <b>SistemaClienteXml</b><br/>
     * As informações não são validadas, se o arquivo <b>xml</b> tiver com a informação incorreta o objeto não será carregado.<br/>
     * recebe o arquivo que tem as informações em <b>xml</b><br/>
     * @param xmlFile
     * @return
     * @throws Exception
     */
    public static ReleaseSistemaClienteXml carregarReleaseSistemaClienteXml(File xmlFile) throws Exception {

    	ReleaseSistemaClienteXml clienteXml = null;
        RandomAccessFile f = null;
        
        try {
            f = new RandomAccessFile(xmlFile, "r");
            // The whole file is read into memory, with its length cast to int.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            
            // Decoded with the platform default charset, matching gravarXmlSistemaCliente.
            String conteudoArquivo = new String(bytes);
            clienteXml = carregarReleaseSistemaClienteXml(conteudoArquivo);
        } finally {
            // f is still null if opening the file failed, so close only when it was opened.
            if (f != null) {
                f.close();
            }
        }
        
        return clienteXml;
    }

    private static String validarStringXml(String stringXml){
    	// Drops anything before the XML declaration. Without "<?xml version", indexOf returns -1
    	// and substring throws StringIndexOutOfBoundsException. XMLOutputter writes a declaration
    	// by default, so the writer's own output passes.
    	return stringXml.substring(stringXml.indexOf("<?xml version"));
    }

	/**
	 * Carrega as informações de um arquivo de <b>xml</b> e cria o objeto
	 * <b>SistemaClienteXml</b><br/>
	 * As informações não são validadas, se o arquivo <b>xml</b> tiver com a
	 * informação incorreta o objeto não será carregado.<br/>
	 * recebe um <b>xml</b> em uma String.<br/>
	 * 
	 * @param conteudoXml
	 *            Conteúdo <b>xml</b> para carregar o objeto.
	 * @return
	 * @throws Exception
	 */
	public static ReleaseSistemaClienteXml carregarReleaseSistemaClienteXml(String conteudoXml) throws Exception{

		String s = validarStringXml(conteudoXml);
		ReleaseSistemaClienteXml clienteXml = new ReleaseSistemaClienteXml();

        // cria uma Source XML a partir da String, sem resolver entidades externas
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Also stops the parser from reading an external DTD named in a DOCTYPE, even though it is
        // not validating.
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        org.jdom.Document doc = builder.build(new StringReader(s));
        
        Element root = doc.getRootElement();
        
        // Any other root name is rejected, so an unrelated well-formed XML is not loaded as an
        // empty client.
        if(!root.getName().equals("sistemasCliente")){
        	throw new Exception("Arquivo de login invalido");
        }
        
        // Missing attributes give null, which makes isDadosCliente false.
        clienteXml.setUsuario(root.getAttributeValue("usuario"));
        clienteXml.setSenha(root.getAttributeValue("senha"));
        clienteXml.setCnpjCpf(root.getAttributeValue("cnpj-cpf"));
        clienteXml.setNome(root.getAttributeValue("nome"));
        
        List<?> sistemas = root.getChildren("sistema");
        if(sistemas != null && sistemas.size() > 0){
        	Element sistema;
        	for(Object objSistema : sistemas){
        		sistema = (Element) objSistema;
        		SistemaXml sistemaXml = new SistemaXml();
        		// codigo is required. A missing or non-numeric value makes parseInt throw
        		// NumberFormatException.
        		sistemaXml.setCodigo(Integer.parseInt(sistema.getAttributeValue("codigo")));
        		sistemaXml.setNome(sistema.getAttributeValue("nome"));
        		sistemaXml.setDescricao(sistema.getAttributeValue("descricao"));
                sistemaXml.setVersaoInstalada(sistema.getAttributeValue("versaoInstalada"));
                sistemaXml.setDataVersaoInstalada(sistema.getAttributeValue("dataVersaoInstalada"));
                
                Element releasesElement = sistema.getChild("releases");
                List<?> releases = releasesElement != null ? releasesElement.getChildren("release") : null;
                if(releases != null && releases.size() > 0){
                	for(Object objectRelease : releases){
                		Element release = (Element) objectRelease;
                		ReleaseSistemaXml releaseSistemaXML = new ReleaseSistemaXml();
                		// Each release needs all five child elements. A missing one gives null,
                		// and getText then throws NullPointerException.
                		Element versao = release.getChild("versao");
                		Element dataRelease = release.getChild("releaseData");
                		Element pathArquivo = release.getChild("path");
                		Element md5 = release.getChild("md5");
                		Element descricao = release.getChild("descricao");
                		
                		releaseSistemaXML.setVersao(versao.getText());
                		releaseSistemaXML.setDataRelease(Conversao.converterStringParaDate(dataRelease.getText(), "dd/MM/yyyy"));
                		releaseSistemaXML.setPathTransferencia(pathArquivo.getText());
                		releaseSistemaXML.setMd5((md5.getText()));
                		releaseSistemaXML.setDescricao(descricao.getText());
                		
                		// adicionarRelease sorts after each add. Repeated releases in the file are
                		// all kept, not merged.
                		sistemaXml.adicionarRelease(releaseSistemaXML);
                	}
                }
                
                // Systems with the same code in the file are both kept.
                // adicionarOuAtualizarSistemaXml would merge them instead.
                clienteXml.adicionarSistemaXml(sistemaXml);
        	}
        	
        }
        
        return clienteXml;
    }
}
