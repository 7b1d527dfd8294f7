/*
 * Converts a Relatorio to and from XML laid out as relatorio > cols > col and relatorio > regs >
 * grupo > reg > col, using the ManipulaXML base. carregarXml builds the model from file text, and
 * gerarXml builds a JDOM document from the model. Report columns and record values share one col
 * format, handled by one helper for each direction: alignment and title are attributes and the
 * value is the element text.
 */
package br.com.elrerel.fvandroid.modelo.relatorio.conversao;

import br.com.elrerel.api.core.sistema.ManipulaXML;
import br.com.elrerel.fvandroid.modelo.relatorio.Coluna;
import br.com.elrerel.fvandroid.modelo.relatorio.Grupo;
import br.com.elrerel.fvandroid.modelo.relatorio.Registro;
import br.com.elrerel.fvandroid.modelo.relatorio.Registros;
import br.com.elrerel.fvandroid.modelo.relatorio.Relatorio;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class ManipulaRelatorioXML extends ManipulaXML<Relatorio> {

	private static ManipulaRelatorioXML instance = null;
	
	private ManipulaRelatorioXML(){
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public Relatorio carregarXml(String conteudoArquivo) throws Exception {
		// Any root element other than relatorio is rejected with an exception.
		Element root = getRootElement(conteudoArquivo);
		if(!root.getName().equals("relatorio")){
			throw new Exception("Arquivo de parametro invalido");
		}else{
			Relatorio relatorio = new Relatorio();
			relatorio.setArquivoOrigem(root.getAttributeValue("arquivoOrigem"));
			relatorio.setEmissao(root.getAttributeValue("emissao"));
			relatorio.setTipoOrigem(root.getAttributeValue("tipoOrigem"));
			relatorio.setTitulo(root.getAttributeValue("titulo"));
			relatorio.setVersao(root.getAttributeValue("versao"));
			//colunas
			Element colunasRoot = root.getChild("cols");
			// Without a cols element the columns stay null, which getQuantidadeColunas treats as
			// zero.
			List<Coluna> colunas = carregarXmlColunas(colunasRoot);
			relatorio.setColunas(colunas);
			//REGS
			Element regsRoot = root.getChild("regs");
			// Without a regs element the records stay null. Groups are added in file order, and
			// that order is the position the HTML detail links rely on.
			List<Element> elementGrupos = regsRoot != null ? regsRoot.getChildren("grupo") : null;
			if(elementGrupos != null){
				Registros registros = new Registros();
				for(Element elementGrupo : elementGrupos){
					Grupo grupo = new Grupo();
					grupo.setTitulo(elementGrupo.getAttributeValue("titulo"));
					grupo.setId(elementGrupo.getAttributeValue("id"));
					List<Element> elementsReg = elementGrupo.getChildren("reg");
					if(elementsReg != null){
						for(Element elementReg : elementsReg){
							// The num attribute is kept as text; JDOM gives null when it is
							// missing.
							Registro registro = new Registro(elementReg.getAttributeValue("num"));
							List<Coluna> colunasReg = carregarXmlColunas(elementReg);
							registro.addAll(colunasReg);
							grupo.add(registro);
							
						}
					}
					registros.add(grupo);
				}
				relatorio.setRegistros(registros);
			}
			return relatorio;
		}
	}

	@SuppressWarnings("unchecked")
	private List<Coluna> carregarXmlColunas(Element colunasRoot) {
		if(colunasRoot != null){
			List<Coluna> list = new ArrayList<Coluna>();
			List<Element> colunasDesc = colunasRoot.getChildren("col");
			for(Element col : colunasDesc){
				String alinhamento = col.getAttributeValue("alinhamento");
				String titulo = col.getAttributeValue("titulo");
				String valor = col.getText();
				Coluna coluna = new Coluna(titulo, alinhamento, valor);
				list.add(coluna);
			}
			return list;
		}
		return null;
	}

	@Override
	public Document gerarXml(Relatorio relatorio) {
		if(relatorio != null){
			Element elementRelatorio = new Element("relatorio");
			elementRelatorio.setAttribute("arquivoOrigem", relatorio.getArquivoOrigem());
			elementRelatorio.setAttribute("emissao", relatorio.getEmissao());
			elementRelatorio.setAttribute("tipoOrigem", relatorio.getTipoOrigem());
			elementRelatorio.setAttribute("titulo", relatorio.getTitulo());
			elementRelatorio.setAttribute("versao", relatorio.getVersao());
			
			Element elementCols = new Element("cols");
			gerarXMLColunas(relatorio.getColunas(), elementCols);
			elementRelatorio.addContent(elementCols);
			
			Element elementRegs = new Element("regs");
			// Groups and their records are written in list order, so their positions survive a
			// save and reload.
			for(Grupo grupo : relatorio.getRegistros()){
				Element elementGrupo = new Element("grupo");
				if(grupo.getId() != null && grupo.getId().trim().length() > 0){
					elementGrupo.setAttribute("id", grupo.getId());
				}
				if(grupo.getTitulo() != null && grupo.getTitulo().trim().length() > 0){
					elementGrupo.setAttribute("titulo", grupo.getTitulo());
				}
				for(Registro registro : grupo){
					Element elementReg = new Element("reg");
					if(registro.getNumero() != null && registro.getNumero().trim().length() > 0){
						elementReg.setAttribute("num", registro.getNumero());
					}
					gerarXMLColunas(registro, elementReg);	
					elementGrupo.addContent(elementReg);
				}
				elementRegs.addContent(elementGrupo);
			}			
			elementRelatorio.addContent(elementRegs);		
			
			Document document = new Document(elementRelatorio);
			return document;
		}else{
			return null;
		}
	}

	
	/**
	 * Adds one col element for each Coluna under elementPai. It serves both the report's column
	 * list and each reg element, because a Registro is passed in as a list of Coluna.
	 */
	private void gerarXMLColunas(List<Coluna> colunas , Element elementPai){
		for(Coluna col : colunas){
			Element elementCol = new Element("col");
			if(col.getAlinhamento() != null && col.getAlinhamento().trim().length() > 0){
				elementCol.setAttribute("alinhamento", col.getAlinhamento());
			}
			if(col.getTitulo() != null && col.getTitulo().trim().length() > 0){
				elementCol.setAttribute("titulo", col.getTitulo());
			}
			if(col.getValor() != null && col.getValor().trim().length() > 0){
				elementCol.setText(col.getValor());
			}
			elementPai.addContent(elementCol);
		}
	}
	
	/**
	 * Creates the instance on the first call; the private constructor keeps outside code from
	 * making others.
	 */
	public static ManipulaRelatorioXML getInstance(){
		if(instance == null){
			instance = new ManipulaRelatorioXML();
		}
		return instance;
	}
}
