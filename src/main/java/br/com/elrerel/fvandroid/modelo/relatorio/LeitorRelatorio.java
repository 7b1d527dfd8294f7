/*
 * Reads a report saved as XML with a relatorio root element and renders it as HTML pages through
 * DOM. abrirRelatorio must run first: it keeps the root and the col list of the first cols
 * element, and both generators write nothing while no root was found. gerarRelatorioHtml writes
 * the list page, whose rows link to reldettemp.html?registro=N. gerarRelatorioDetalheHtml takes
 * such a link and writes the detail page for row N to the path before the query. Each file written
 * is recorded so deletarArquivosGerados can remove it later.
 */
package br.com.elrerel.fvandroid.modelo.relatorio;

import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LeitorRelatorio {

	DocumentBuilderFactory dbf = null;
	DocumentBuilder db = null;
	Document doc = null;
	
	/**
	 * Every file written by this reader, including repeated writes of the same detail path.
	 */
	List<File> filesGerados = null;	
	
	/**
	 * Stays null on a new reader until a file with a relatorio root is opened.
	 */
	Element eRelatorio = null;
	/**
	 * Header column definitions, used for header cells, colspans and the field titles on the
	 * detail page; null when the file has no cols element.
	 */
	NodeList nlCol = null;
	
	/**
	 * The single quotes are part of the value, so the attribute is emitted as bgcolor='#A6A6A6'.
	 */
	String corZebrado = "'#A6A6A6'";
	
	
	public LeitorRelatorio(){
		filesGerados = new ArrayList<File>();
	}
	
	public void abrirRelatorio( String pathRelatorio ) throws Exception{
		try{ 			 
			File xmlFile = new File(pathRelatorio);
		
			dbf = DocumentBuilderFactory.newInstance();
			// Evita a resolução de entidades externas
			try{
				// A parser without this feature throws here; the exception is ignored, so parsing
				// continues with only setExpandEntityReferences applied.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}catch( Exception ex ){
				// recurso não suportado pelo parser
			}
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();		
			doc = db.parse( xmlFile );
			
			Element docElement = doc.getDocumentElement();
			if( docElement != null ){
				// The tag comparison ignores case, so RELATORIO is also accepted; any other root
				// leaves eRelatorio unchanged.
				if( docElement.getTagName().equalsIgnoreCase("relatorio") ){
					eRelatorio = docElement;
					
					NodeList nlCols = eRelatorio.getElementsByTagName("cols");
					if( nlCols != null && nlCols.getLength() > 0 ){
						// getElementsByTagName searches all descendants, so col elements at any
						// depth under the first cols are taken in document order.
						nlCol = ((Element)nlCols.item(0)).getElementsByTagName("col");
					}
				}
			}
		}catch( Exception ex ){		
			throw ex;	
		}
	}
	
	public void gerarRelatorioHtml(String destPath){
		File tempFile;
		BufferedOutputStream bufOut = null;
		
		try{
			if( eRelatorio != null ){
				tempFile = new File(destPath);
				
				if( tempFile.exists() )
					tempFile.delete();
				
				bufOut = new BufferedOutputStream(new FileOutputStream( tempFile ));
		        
		        // Order matters: the header opens the table, then come the column row, the
		        // records, a blank spacer row and the report totals, and the footer closes it.
		        gerarCabecalhoRelatorioHtml(bufOut, false);				
		        gerarCabecalhoColunasHtml(bufOut);
		        gerarRegistrosHtml(bufOut);
		        bufOut.write( "<tr> <td class=\"total\"> <br/> </td> </tr>".getBytes() );
		        gerarTotaisHtml(bufOut, eRelatorio);
		        gerarRodapeRelatorioHtml(bufOut, false);
		        
		        // Recorded only after all writing succeeded; an exception above skips this.
		        filesGerados.add(tempFile);
		        
			}//if( eRelatorio != null )
        
		}catch( Exception ex ){
			ex.printStackTrace();
			
		}finally{
			try{
				// When eRelatorio was null, bufOut is still null here and the resulting
				// NullPointerException is caught and ignored by the inner catch.
				bufOut.flush();
				bufOut.close();
			}catch( Exception ex ){
				
			}
		}	
	}
	
	public void gerarRelatorioDetalheHtml( String url ){
		File tempFile;
		BufferedOutputStream bufOut = null;
		String destPath = null;
		int registro = -1;
		
		try{
			destPath = "";
			registro = -1;
			
			int idx = url.indexOf("registro=");
			if( idx > -1 ){
				destPath = url;
				destPath = destPath.substring(0, idx-1);
				if( URLUtil.isFileUrl(destPath) )
					destPath = destPath.substring(7);
				
				idx += ("registro=".length());
				String par = url.substring(idx);
				// A non-numeric value throws NumberFormatException, which is only printed, so no
				// page is written.
				registro = Integer.parseInt(par);
			}
			
			if( registro > -1 ){
				if( eRelatorio != null ){
					tempFile = new File(destPath);
					
					if( tempFile.exists() )
						tempFile.delete();
					
					bufOut = new BufferedOutputStream(new FileOutputStream( tempFile ));
					
		        	gerarCabecalhoRelatorioHtml(bufOut, true);				        
			        gerarRegistroDetalheHtml(bufOut, registro);
			        gerarRodapeRelatorioHtml(bufOut, true);
			        
			        filesGerados.add(tempFile);
			        
				}//if( eRelatorio != null )
			}//if( registro > -1 )
		
		}catch( Exception ex ){
			ex.printStackTrace();
			
		}finally{
			try{
				bufOut.flush();
				bufOut.close();
			}catch( Exception ex ){
				
			}
		}		
	}
	
	private void gerarCabecalhoRelatorioHtml( BufferedOutputStream bufOut, boolean gerarBotaoVoltar ) throws Exception{
		// Both attributes are HTML-encoded; the title is written once as a paragraph followed by a
		// dash and the emission, and once as the page title.
		String titulo = TextUtils.htmlEncode(eRelatorio.getAttribute("titulo"));
		String emissao = TextUtils.htmlEncode(eRelatorio.getAttribute("emissao"));
		
		bufOut.write( "<style> body {overflow-x: scroll;overflow-y: scroll;}  td.total {border-width: 0px;} td.grupo {border-width: 0px;}</style>".getBytes() );
		bufOut.write( "<html>".getBytes() );
		bufOut.write( "<body> <font face=Tahoma>".getBytes() );
		bufOut.write( "<p>".concat(titulo).concat(" - ").concat(emissao).concat("</p>").getBytes() );
		bufOut.write( "<title>".concat(titulo).concat("</title>").getBytes() );
        bufOut.write( "<table border=1 bordercolor=black>".getBytes() );		
	}
	
	private void gerarRodapeRelatorioHtml( BufferedOutputStream bufOut, boolean gerarBotaoVoltar ) throws Exception{
		bufOut.write("</table>".getBytes());
        bufOut.write( "</body> </html>".getBytes() );
	}
	
	private void gerarCabecalhoColunasHtml( BufferedOutputStream bufOut ) throws Exception{
		
		if( nlCol != null ){
			// Extra leading header for the detail-link cell, which is why colspans elsewhere use
			// getTotalColunas() + 1.
			bufOut.write( "<th><B><NOBR>Det.</NOBR></B></th>".getBytes() );
			
			Element eCol;
			for( int i=0; i < nlCol.getLength(); i++ ){
				eCol = (Element)nlCol.item(i);
				  
				bufOut.write("<th><B><NOBR>".concat(TextUtils.htmlEncode(eCol.getAttribute("titulo"))).concat("</NOBR></B></th>").getBytes());
			}
		}		
	}
	
	private void gerarRegistrosHtml( BufferedOutputStream bufOut ) throws Exception{
		try{
			
			// Only the first regs element is read; within it every grupo descendant is rendered in
			// document order.
			NodeList nlRegs = eRelatorio.getElementsByTagName("regs");	
			if( nlRegs != null && nlRegs.getLength() > 0 ){
				String tr;
				int idxReg = 0;
				Element eRegs = ((Element)nlRegs.item(0));				
				NodeList nlGrupo = eRegs.getElementsByTagName("grupo");				
				
				Element eGrupo;
				for( int i=0; i < nlGrupo.getLength(); i++){
					eGrupo = (Element)nlGrupo.item(i);
					
					String titulo = eGrupo.getAttribute("titulo");
					// Groups with an empty title get no heading row; the spacer before a heading
					// is written for every group past the first position, whatever the previous
					// group was.
					if( titulo.length() > 0 ){
						if( i > 0 )
							bufOut.write( "<tr> <td class=\"grupo\"> <br/> </td> </tr> ".getBytes() );
						
						bufOut.write( ("<tr> <td class=\"grupo\" colspan=" + ( getTotalColunas() + 1 ) + ">").getBytes() );
						
						bufOut.write(TextUtils.htmlEncode(titulo).getBytes());
						
						bufOut.write( "</td> </tr> ".getBytes() );
					}
					
					NodeList nlReg = eGrupo.getElementsByTagName("reg");
					
					Element eReg;					
					for( int j=0; j < nlReg.getLength(); j++){
						eReg = (Element)nlReg.item(j);
						
						NodeList nlCol = eReg.getElementsByTagName("col");
						
						String color;
						// Striping restarts in each group: the second, fourth and later rows of a
						// group get the gray background.
						if( (j % 2) != 0 ){
							color = "bgcolor=".concat(corZebrado);
						}else{
							color = "";
						}
						
						tr = "<tr ".concat(color).concat(">");
						bufOut.write(tr.getBytes());
						
						// idxReg counts rows across all groups, as the detail page counts every
						// "reg" under the first "regs".
						bufOut.write( ("<td align=center><a href=reldettemp.html?registro=" + (idxReg++) + ">...</a></td>").getBytes() );
						
						Element eCol;
						for( int k=0; k < nlCol.getLength(); k++ ){
							eCol = (Element)nlCol.item(k);
							  
							bufOut.write( ("<td align=center width=70><NOBR>" + TextUtils.htmlEncode(eCol.getTextContent()) + "</NOBR></td>").getBytes()  );
						}
						
						bufOut.write("</tr>".getBytes());
					
					}//for( int j=0; j < nlReg.getLength(); j++)
					
					// Group totals follow the group's rows; gerarTotaisHtml keeps only tots whose
					// parent is named grupo.
					gerarTotaisHtml(bufOut, eGrupo);
					
				}//for( int i=0; i < nlGrupo.getLength(); i++)
				
			}//if( nlRegs != null )
			
		}catch( Exception ex ){
			throw ex;
			
		}		
	}
	
	/**
	 * The row index counts every reg under the first regs, matching idxReg on the list page, and
	 * each record col is paired with the header col at the same position.
	 */
	private void gerarRegistroDetalheHtml( BufferedOutputStream bufOut, int registro ) throws Exception{
		NodeList nlRegs = eRelatorio.getElementsByTagName("regs");	
		if( nlRegs != null ){
			Element eRegs = ((Element)nlRegs.item(0));
			NodeList nlReg = eRegs.getElementsByTagName("reg");
			
			if( registro <= nlReg.getLength() ){
				
				Element eReg = ((Element)nlReg.item(registro) );
				NodeList nlColReg = eReg.getElementsByTagName("col");
				
				Element eColReg;
				Element eColRel;
								
				bufOut.write("<th><B><NOBR>Coluna</NOBR></B></th>".getBytes());
				bufOut.write("<th><B><NOBR>Conteudo</NOBR></B></th>".getBytes());
				
				String tr;
				for( int k=0; k < nlColReg.getLength(); k++ ){
					eColReg = (Element)nlColReg.item(k);
					
					// Record cells beyond the number of header columns are skipped because they
					// have no title to show.
					if( k < nlCol.getLength() ) {
						eColRel = (Element)nlCol.item(k);
						
						tr = "<tr ".concat( (((k % 2) != 0) ? "bgcolor=".concat(corZebrado) : "") ).concat(">");
						  
						bufOut.write(tr.getBytes());
						bufOut.write(("<td align=center width=70><NOBR>" + TextUtils.htmlEncode(eColRel.getAttribute("titulo")) + "</NOBR></td>").getBytes());
						bufOut.write(("<td align=center width=70><NOBR>" + TextUtils.htmlEncode(eColReg.getTextContent()) + "</NOBR></td>").getBytes());
						
						bufOut.write("</tr>".getBytes());
						
					}//if( k <= nlCol.getLength() )				
					
				}//for( int k=0; k < nlColReg.getLength(); k++ ){
				
			}//if( registro <= nlReg.getLength() )
			
		}//if( nlRegs != null )
	}
	
	/**
	 * getElementsByTagName returns tots at any depth, so the parent name check filters them:
	 * called with the relatorio root, tots inside a grupo have parent grupo and are skipped,
	 * leaving those directly under the root. The comparison is by tag name, not node identity.
	 */
	private void gerarTotaisHtml( BufferedOutputStream bufOut, Element eParent ) throws Exception{
		
		NodeList nlTots = eParent.getElementsByTagName("tots");
		if( nlTots != null ){
			Element eTots, eTot;
			NodeList nlTot;
			
			for( int i=0; i < nlTots.getLength(); i++){
				eTots = (Element)nlTots.item(i);
			
				nlTot = eTots.getElementsByTagName("tot");
				
				for( int j=0; j < nlTot.getLength(); j++){
					eTot = (Element)nlTot.item(j);
					
					if( eTots.getParentNode().getNodeName().equals(eParent.getNodeName()) ){
						// Each total is one full-width row spanning the data columns plus the link
						// column, written as title = value.
						bufOut.write( ("<tr> <td class=\"total\" colspan=" + ( getTotalColunas() + 1 ) + ">").getBytes() );
						
						bufOut.write( (TextUtils.htmlEncode(eTot.getAttribute("titulo")) + " = " + TextUtils.htmlEncode(eTot.getTextContent())).getBytes() );
						
						bufOut.write( "</td> </tr> ".getBytes() );					
					}
				}//for( int j=0; j < nlTot.getLength(); j++){
				
			}//for( int i=0; i < nlTots.getLength(); i++){
			
		}//if( nlTots != null )
	}
	
	public String getTitulo(){
		String titulo = "";
		
		if( eRelatorio != null )
			titulo = eRelatorio.getAttribute("titulo");
		
		return titulo;
	}
	
	/**
	 * Returns an empty string when no report is open or, as DOM getAttribute does, when the
	 * attribute is absent.
	 */
	public String getVersao(){
		String versao = "";
		
		if( eRelatorio != null )
			versao = eRelatorio.getAttribute("versao");
		
		return versao;
	}
	
	
	/**
	 * Zero when the file has no cols element, so total and group rows then span a single column.
	 */
	private int getTotalColunas(){
		int tot = 0;
		
		if( nlCol != null )
			tot = nlCol.getLength();
		
		return tot;		
	}
	
	
	/**
	 * The list is not cleared, so a later call visits files already deleted; delete on a missing
	 * file only returns false.
	 */
	public void deletarArquivosGerados(){
		for (File file : filesGerados) {
			if( file.exists() || file.isFile())
				file.delete();			
		}
	}
	
}
