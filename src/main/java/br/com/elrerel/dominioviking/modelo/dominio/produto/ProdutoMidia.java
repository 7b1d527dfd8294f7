/*
 * Maps one row of the produtomidia table to a media item of a product or kit: a media reference, a
 * description, an order, a type and a kit code. Static queries on a caller's GenericDAO fetch the
 * cover (the row with order 0) or the ordered list of images (type 0) of either a product or a
 * kit. compareTo sorts items by their order value, so in-memory sorting matches the pmi_ordem
 * ordering used by the queries.
 */
package br.com.elrerel.dominioviking.modelo.dominio.produto;

import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoMidia;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.List;

@SpaceTable(name = "produtomidia")
public class ProdutoMidia implements IPersistent, IProdutoMidia, Comparable<ProdutoMidia>, Serializable {
    private static final long serialVersionUID = 1L;

    @SpaceColumn(name = "pmi_procodigo")
    private int produtoCodigo;

    @SpaceColumn(name = "pmi_midia")
    private String midia;

    @SpaceColumn(name = "pmi_descmidia")
    private String descricaoMidia;

    @SpaceColumn(name = "pmi_ordem")
    private int ordem;

    /**
     * Type code of the media; the image checks and image queries all treat 0 as an image.
     */
    @SpaceColumn(name = "pmi_tipo")
    private int tipo;
    
    /**
     * Kit the media belongs to; the Kit variants of the queries filter on this column instead of
     * pmi_procodigo.
     */
    @SpaceColumn(name = "pmi_kitcodigo")
    private int kitCodigo;
    

    @Override
    public int getProdutoCodigo() {
        return produtoCodigo;
    }

    public void setProdutoCodigo(int produtoCodigo) {
        this.produtoCodigo = produtoCodigo;
    }

    @Override
    public String getMidia() {
        return midia;
    }

    public void setMidia(String midia) {
        this.midia = midia;
    }

    @Override
    public String getDescricaoMidia() {
        return descricaoMidia;
    }

    public void setDescricaoMidia(String descricaoMidia) {
        this.descricaoMidia = descricaoMidia;
    }

    @Override
    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    @Override
    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    @Override
    public int getKitCodigo() {
		return kitCodigo;
	}

	public void setKitCodigo(int kitCodigo) {
		this.kitCodigo = kitCodigo;
	}

	// tipo 0 = imagem
	public boolean isImagemValida() {
        // True only for type 0 with a reference that passes StringUtil.isValida, so a type-0 row
        // with an invalid reference is not a usable image.
        return (tipo == 0)
                && StringUtil.isValida(midia);
    }

    /**
     * Order 0 marks the cover, the same rule recuperarCapa and recuperarCapaKit use in SQL.
     */
    public boolean isImagemCapa() {
        return ordem == 0;
    }

    /**
     * Looks up the single row with order 0 for the product; the code is bound as text, e.g. 7
     * becomes "7".
     */
    public static ProdutoMidia recuperarCapa(GenericDAO<IPersistent> dao, int codigoProduto) {
        return dao.uniqueResult(ProdutoMidia.class,
                "pmi_procodigo = ? and pmi_ordem = 0 ",
                new String[]{String.valueOf(codigoProduto)});
    }
    
    /**
     * Same cover rule as recuperarCapa, but matching on the kit code column.
     */
    public static ProdutoMidia recuperarCapaKit(GenericDAO<IPersistent> dao, int kitProduto) {
        return dao.uniqueResult(ProdutoMidia.class,
                "pmi_kitcodigo = ? and pmi_ordem = 0 ",
                new String[]{String.valueOf(kitProduto)});
    }

    /**
     * Returns every media row of the product, of any type and with no ordering requested.
     */
    public static List<ProdutoMidia> recuperar(GenericDAO<IPersistent> dao, int codigoProduto) {
        return dao.list(ProdutoMidia.class,
                "pmi_procodigo = ?", new String[]{String.valueOf(codigoProduto)}, null, null);
    }

    public static List<ProdutoMidia> recuperarImagens(GenericDAO<IPersistent> dao, int produtoCodigo) {
        Class c = ProdutoMidia.class;
        // Excludes empty references and the literal text null; the two parameters bind the product
        // code and then the image type 0.
        String where = "pmi_midia <> '' AND pmi_midia <> 'null' AND pmi_procodigo = ? AND pmi_tipo = ?";
        String[] parms = new String[]{ Integer.toString(produtoCodigo), Integer.toString(0) };
        String order = "pmi_ordem";
        return dao.list(c, where, parms, order, null);
    }
    
    /**
     * Mirrors recuperarImagens, filtering on the kit code, so only images stored with that kit
     * code are returned.
     */
    public static List<ProdutoMidia> recuperarImagensKit(GenericDAO<IPersistent> dao, int kitCodigo) {
        Class c = ProdutoMidia.class;
        String where = "pmi_midia <> '' AND pmi_midia <> 'null' AND pmi_kitcodigo = ? AND pmi_tipo = ?";
        String[] parms = new String[]{ Integer.toString(kitCodigo), Integer.toString(0) };
        String order = "pmi_ordem";
        return dao.list(c, where, parms, order, null);
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        return null;
    }

    @Override
    public Table getTable() {
        return null;
    }

    @Override
    public void setTable(Table table) {
    }

    /**
     * Orders by ordem alone, so two items with the same order compare as equal even if their media
     * differ.
     */
    @Override
    public int compareTo(ProdutoMidia produtoMidia) {
        Integer ordem1 = this.ordem;
        // A null argument is compared with this item's own order, so compareTo(null) returns 0
        // instead of throwing.
        Integer ordem2 = produtoMidia != null ? produtoMidia.getOrdem() : this.ordem;

        // Boxed comparison gives the sign without subtraction; e.g. order 2 against order 5 yields
        // a negative number, putting the first item earlier.
        return ordem1.compareTo(ordem2);
    }
    
}
