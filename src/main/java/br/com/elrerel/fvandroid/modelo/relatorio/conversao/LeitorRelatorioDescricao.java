/*
 * Reads an XML index of reports and builds one RelatorioDescricao for each relatorio element. The
 * titulo attribute becomes the title, and arquivoOrigem is resolved against the index file's
 * folder. Each call parses the file again, and nothing is kept between calls.
 */
package br.com.elrerel.fvandroid.modelo.relatorio.conversao;

import br.com.elrerel.fvandroid.modelo.relatorio.RelatorioDescricao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LeitorRelatorioDescricao {

    public LeitorRelatorioDescricao(){

    }

    /**
     * Returns null, not an empty list, when the index holds no relatorio elements. A parse or I/O
     * failure is printed, and the list as built so far is returned, which is empty when parsing
     * itself failed.
     */
    public List<RelatorioDescricao> gerar(File xmlFile) {
        List<RelatorioDescricao> relatorioDescricaos = new ArrayList<RelatorioDescricao>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Turns off loading of external entities, so only the given file itself is parsed.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // not every parser supports these features
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(xmlFile);
            // getElementsByTagName searches every descendant, so nested relatorio elements are
            // counted too.
            NodeList relatorio = doc.getDocumentElement().getElementsByTagName("relatorio");

            for (int i = 0; i < relatorio.getLength(); i++) {
                Element item = (Element) relatorio.item(i);
                // For example, an index at "/dados/lista.xml" with arquivoOrigem "vendas.xml"
                // gives the path "/dados/vendas.xml".
                RelatorioDescricao relatorioDescricao = new RelatorioDescricao(item.getAttribute("titulo"), xmlFile.getParent() + "/" + item.getAttribute("arquivoOrigem"));
                relatorioDescricaos.add(relatorioDescricao);
            }

            if (relatorioDescricaos.size() == 0) {
                relatorioDescricaos = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return relatorioDescricaos;
    }
}
