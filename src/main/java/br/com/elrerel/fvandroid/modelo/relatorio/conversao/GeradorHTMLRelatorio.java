/*
 * Turns a Relatorio into HTML files on disk. The list page holds every group, its records and its
 * totals. The detail page shows one record, chosen through a link on the list page. Both pages use
 * the same header and footer writers on a buffered stream, and every file written is recorded so
 * that removerArquivosCriados can delete it later. The one instance is shared through getInstance,
 * so the file list and grupoAtual are shared too; grupoAtual must advance with each group so the
 * links carry positions that buscarRegistro counts the same way.
 */
package br.com.elrerel.fvandroid.modelo.relatorio.conversao;

import android.text.TextUtils;
import android.webkit.URLUtil;

import br.com.elrerel.fvandroid.modelo.relatorio.Coluna;
import br.com.elrerel.fvandroid.modelo.relatorio.Grupo;
import br.com.elrerel.fvandroid.modelo.relatorio.Registro;
import br.com.elrerel.fvandroid.modelo.relatorio.Registros;
import br.com.elrerel.fvandroid.modelo.relatorio.Relatorio;
import br.com.elrerel.fvandroid.modelo.relatorio.Total;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeradorHTMLRelatorio {

    private static GeradorHTMLRelatorio instance = null;
    /**
     * Every file written by either page generator; removerArquivosCriados deletes these files and
     * empties the list.
     */
    private List<File> files = null;
    /**
     * Position of the group whose rows are being written, used in the detail link.
     */
    private int grupoAtual = 0;
    /**
     * Background for odd rows; the quotes are part of the value so it can follow bgcolor=
     * directly.
     */
    private String corZebrado = "'#A6A6A6'";

    private GeradorHTMLRelatorio() {
        files = new ArrayList<File>();
    }

    /**
     * Overwrites any file at destinoFile. The writers run in a fixed order: the header opens the
     * page and the table, then come the column headings, the group rows, a blank spacer row and
     * the report totals, and the footer closes the table and the page. An error is printed and not
     * rethrown, and the file is only recorded when every section was written. A null report writes
     * nothing.
     */
    public void gerarHtml(Relatorio relatorio, String destinoFile, boolean gerarLinkDetalhe) {
        if (relatorio != null) {
            BufferedOutputStream bufOut = null;
            try {
                File file = new File(destinoFile);
                if (file.exists()) {
                    file.delete();
                }
                bufOut = new BufferedOutputStream(new FileOutputStream(file));

                gerarCabecalhoRelatorioHtml(bufOut, relatorio, true);
                gerarCabecalhoColunasHtml(bufOut, relatorio.getColunas(), gerarLinkDetalhe);
                gerarRegistrosHtml(bufOut, relatorio.getRegistros(), relatorio.getQuantidadeColunas(), gerarLinkDetalhe);
                // Blank row separating the last group's rows from the report-level totals.
                String html = "<tr> <td class=\"total\"> <br/> </td> </tr>";
                bufOut.write(html.getBytes());

                gerarTotaisHtml(relatorio.getTotais(), relatorio.getQuantidadeColunas(), bufOut);
                gerarRodapeRelatorioHtml(bufOut, false);
                files.add(file);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs after failures too, so the stream is flushed and closed even when
                    // writing stopped partway.
                    bufOut.flush();
                    bufOut.close();
                } catch (Exception e2) {
                }
            }
        }
    }

    public void gerarRelatorioDetalheHtml(String mensagemDetalhe, Relatorio relatorio) {
        BufferedOutputStream bufOut = null;
        try {
            Registro registro = null;
            String destinoHtml = null;

            // the link has the form <page>?registro=<number>&grupo=<group position>
            int pos = mensagemDetalhe.indexOf("registro=");
            if (pos > -1) {
                destinoHtml = mensagemDetalhe;
                destinoHtml = destinoHtml.substring(0, pos - 1);
                if (URLUtil.isFileUrl(destinoHtml)) {
                    destinoHtml = destinoHtml.substring(7);
                }
                mensagemDetalhe = mensagemDetalhe.substring(pos + "registro=".length());
                int posGrupo = mensagemDetalhe.indexOf("&grupo=");
                if (posGrupo > -1) {
                    registro = buscarRegistro(relatorio, mensagemDetalhe.substring(0, posGrupo),
                            Integer.parseInt(mensagemDetalhe.substring(posGrupo + "&grupo=".length())));
                } else {
                    // Without a group position, the number is looked up in the first group through
                    // Relatorio.getRegistro.
                    registro = relatorio.getRegistro(null, mensagemDetalhe);
                }
            }

            if (registro != null && relatorio != null) {
                File file = new File(destinoHtml);
                if (file.exists()) {
                    file.delete();
                }
                bufOut = new BufferedOutputStream(new FileOutputStream(file));

                gerarCabecalhoRelatorioHtml(bufOut, relatorio, true);
                gerarRegistroDetalheHtml(bufOut, registro, relatorio.getColunas());
                gerarRodapeRelatorioHtml(bufOut, true);
                files.add(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bufOut.flush();
                bufOut.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Closes the table and the page that gerarCabecalhoRelatorioHtml opened, so it must be the
     * last writer called.
     */
    private void gerarRodapeRelatorioHtml(BufferedOutputStream bufOut, boolean gerarBotaoVoltar) throws Exception {
        bufOut.write("</table>".getBytes());
        bufOut.write("</body> </html>".getBytes());
    }

    /**
     * Writes one row for each value, with the report column's title beside the record's value,
     * paired by position. Values past the report's column count are skipped. Odd rows get the
     * striped background.
     */
    private void gerarRegistroDetalheHtml(BufferedOutputStream bufOut, Registro registro, List<Coluna> colunasRelatorio) throws Exception {
        Coluna colunaRelatorio;
        Coluna colunaRegistro;
        String tr;
        if (registro != null) {

            bufOut.write("<th><B><NOBR>Coluna</NOBR></B></th>".getBytes());
            bufOut.write("<th><B><NOBR>Conteudo</NOBR></B></th>".getBytes());

            for (int i = 0; i < registro.size(); i++) {
                if (i < colunasRelatorio.size()) {
                    colunaRelatorio = colunasRelatorio.get(i);
                    colunaRegistro = registro.get(i);
                    tr = "<tr " + (i % 2 != 0 ? "bgcolor=" + corZebrado : "") + ">";
                    bufOut.write(tr.getBytes());
                    bufOut.write(("<td align=\"" + escapar(colunaRelatorio.getAlinhamento()) + "\" width=70><NOBR>" + escapar(colunaRelatorio.getTitulo()) + "</NOBR></td>").getBytes());
                    bufOut.write(("<td align=\"" + escapar(colunaRegistro.getAlinhamento()) + "\"  width=70><NOBR>" + escapar(colunaRegistro.getValor()) + "</NOBR></td>").getBytes());
                    bufOut.write("</tr>".getBytes());
                }
            }
        }
    }

    /**
     * Writes each group as an optional title row, then its records, then its totals. grupoAtual
     * restarts at zero and rises after each group, so records in the third group link with
     * grupo=2.
     */
    private void gerarRegistrosHtml(BufferedOutputStream bufOut, Registros registros, int quantidadeColunas, boolean gerarBotaoDetalhe) throws Exception {
        try {
            if (registros != null && registros.size() > 0) {
                grupoAtual = 0;
                for (Grupo grupo : registros) {
                    String tituloGrupo = grupo.getTitulo();
                    if (tituloGrupo != null && tituloGrupo.length() > 0) {
                        String html = "<tr> <td class=\"grupo\"> <br/> </td> </tr> ";
                        bufOut.write(html.getBytes());
                        // The span is one more than the column count so it also covers the
                        // detail-link column, for example 4 columns give colspan=5.
                        html = "<tr> <td class=\"grupo\" colspan=" + (quantidadeColunas + 1) + ">";
                        bufOut.write(html.getBytes());
                        bufOut.write(escapar(tituloGrupo).getBytes());
                        html = "</td> </tr> ";
                        bufOut.write(html.getBytes());
                    }
                    gerarRegistroHtml(grupo, bufOut, gerarBotaoDetalhe);
                    gerarTotaisHtml(grupo.getTotais(), quantidadeColunas, bufOut);
                    grupoAtual++;
                }
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Writes one table row for each record: an optional link cell first, then one cell for each
     * value in the record's own order. Rows with index 1, 3, 5 and so on get the striped colour. A
     * null or empty group writes nothing.
     */
    private void gerarRegistroHtml(List<Registro> registros, BufferedOutputStream bufOut, boolean gerarBotaoDetalhe) throws IOException {
        String nc;
        String color;
        String tr;
        if (registros == null || registros.size() == 0) {
            return;
        }
        Registro registro;
        for (int i = 0; i < registros.size(); i++) {
            registro = registros.get(i);
            color = i % 2 != 0 ? "bgcolor=" + corZebrado : "";
            tr = "<tr " + color + ">";
            bufOut.write(tr.getBytes());
            if (gerarBotaoDetalhe) {
                // &amp; is the HTML escape of &, so the browser hands back "&grupo=", which is
                // what gerarRelatorioDetalheHtml searches for.
                String td = "<td align=center><a href=\"" + "reldettemp.html?registro=" + escapar(registro.getNumero()) + "&amp;grupo=" + grupoAtual + "\">...</a></td>";
                bufOut.write(td.getBytes());
            }
            for (Coluna coluna : registro) {
                nc = "<td align=\"" + escapar(coluna.getAlinhamento()) + "\" width=70><NOBR>" + escapar(coluna.getValor()) + "</NOBR></td>";
                bufOut.write(nc.getBytes());
            }
            bufOut.write("</tr>".getBytes());
        }
    }

    /**
     * The "Det." heading is written only alongside the link column, so the headings line up with
     * the cells from gerarRegistroHtml. Without columns, no heading is written at all.
     */
    private void gerarCabecalhoColunasHtml(BufferedOutputStream bufOut, List<Coluna> colunas, boolean gerarBotaoDetalhe) throws Exception {
        String nc;
        if (colunas != null && colunas.size() > 0) {
            if (gerarBotaoDetalhe) {
                bufOut.write("<th><B><NOBR>Det.</NOBR></B></th>".getBytes());
            }
            for (Coluna col : colunas) {
                nc = "<th><B><NOBR>" + escapar(col.getTitulo()) + "</NOBR></B></th>";
                bufOut.write(nc.getBytes());
            }
        }
    }

    /**
     * The style block is written before the html tag. The title appears both in a paragraph with
     * the emission text and as the page title. The table is left open for the rows that follow.
     */
    private void gerarCabecalhoRelatorioHtml(BufferedOutputStream bufOut, Relatorio relatorio, boolean gerarBotaoVoltar) throws Exception {
        String titulo = relatorio.getTitulo();
        String emissao = relatorio.getEmissao();
        String style = "<style> body {" +
                "overflow-x: scroll;" +
                "overflow-y: scroll;" +
                "} " +
                " td.total {border-width: 0px;}" +
                " td.grupo {border-width: 0px;}" +
                "</style>";
        bufOut.write(style.getBytes());
        bufOut.write("<html>".getBytes());
        bufOut.write("<body> <font face=Tahoma>".getBytes());
        bufOut.write(("<p>" + escapar(titulo) + " - " + escapar(emissao) + "</p>").getBytes());
        bufOut.write(("<title>" + escapar(titulo) + "</title>").getBytes());
        bufOut.write("<table border=1 bordercolor=black>".getBytes());

    }

    /**
     * Each total becomes a full-width row "title = value" with the same span as a group-title row.
     * The same method writes both the group totals and the report totals.
     */
    private void gerarTotaisHtml(List<Total> totais, int quantidadeColunas, BufferedOutputStream bufOut) throws Exception {
        if (totais != null) {
            for (Total total : totais) {
                String CONTEUDO = "<tr> <td class=\"total\" colspan=" + (quantidadeColunas + 1) + ">";
                bufOut.write(CONTEUDO.getBytes());
                bufOut.write((escapar(total.getTitulo()) + " = " + escapar(total.getValor())).getBytes());
                CONTEUDO = "</td> </tr> ";
                bufOut.write(CONTEUDO.getBytes());
            }
        }
    }

    /**
     * String.valueOf turns null into the text "null", and the HTML encoding keeps <, >, & and
     * quotes in the data from being read as markup.
     */
    private static String escapar(Object valor) {
        return TextUtils.htmlEncode(String.valueOf(valor));
    }

    /**
     * Finds the record with the given number inside the group at the given position.
     */
    private Registro buscarRegistro(Relatorio relatorio, String numero, int indiceGrupo) {
        // Counts groups while iterating, since the position in the link is an iteration index.
        // Numbers are compared as text, so "07" does not match "7". Returns null when the position
        // is past the last group or no number matches.
        int indice = 0;
        for (Grupo grupo : relatorio.getRegistros()) {
            if (indice++ == indiceGrupo) {
                for (Registro registro : grupo) {
                    if (String.valueOf(registro.getNumero()).equals(numero)) {
                        return registro;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static GeradorHTMLRelatorio getInstance() {
        if (instance == null) {
            instance = new GeradorHTMLRelatorio();
        }
        return instance;
    }

    /**
     * Deletes every recorded file that still exists and then empties the list; if deleting throws,
     * the list is left as it was.
     */
    public void removerArquivosCriados() {
        try {
            for (File f : files) {
                if (f.exists()) {
                    f.delete();
                }
            }
            files.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
