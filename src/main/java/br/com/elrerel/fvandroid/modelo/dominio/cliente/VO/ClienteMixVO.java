package br.com.elrerel.fvandroid.modelo.dominio.cliente.VO;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.List;

@SpaceTable(name = "cliente_mix")
public class ClienteMixVO implements IPersistent {

    /**
     * Static, so setTable on any instance replaces the Table that every instance of this class
     * returns.
     */
    private static Table table = null;

    @SpaceColumn(name = "clienteCodigo")
    private int clienteCodigo;

    @SpaceColumn(name = "produtoCodigo")
    private int produtoCodigo;

    @SpaceColumn(name = "produtoDescricao")
    private String produtoDescricao;

    @SpaceColumn(name = "quantidade")
    private double quantidade;

    @SpaceColumn(name = "unidade")
    private String unidade;

    @SpaceColumn(name = "precoMedio")
    private double precoMedio;

    /**
     * Not stored in cliente_mix. It stays null until setClienteMixDetalheVOs is called, and the
     * getter hands out that same list, so callers that change it change this object's details.
     */
    @SpaceTransient
    private List<ClienteMixDetalheVO> clienteMixDetalheVOs;

    /**
     * @return the clienteCodigo
     */
    public int getClienteCodigo() {
	return clienteCodigo;
    }

    /**
     * @param clienteCodigo
     *            the clienteCodigo to set
     */
    public void setClienteCodigo(int clienteCodigo) {
	this.clienteCodigo = clienteCodigo;
    }

    /**
     * @return the produtoCodigo
     */
    public int getProdutoCodigo() {
	return produtoCodigo;
    }

    /**
     * @param produtoCodigo
     *            the produtoCodigo to set
     */
    public void setProdutoCodigo(int produtoCodigo) {
	this.produtoCodigo = produtoCodigo;
    }

    /**
     * @return the produtoDescricao
     */
    public String getProdutoDescricao() {
	return produtoDescricao;
    }

    /**
     * @param produtoDescricao
     *            the produtoDescricao to set
     */
    public void setProdutoDescricao(String produtoDescricao) {
	this.produtoDescricao = produtoDescricao;
    }

    /**
     * @return the quantidade
     */
    public double getQuantidade() {
	return quantidade;
    }

    /**
     * @param quantidade
     *            the quantidade to set
     */
    public void setQuantidade(double quantidade) {
	this.quantidade = quantidade;
    }

    /**
     * @return the unidade
     */
    public String getUnidade() {
	return unidade;
    }

    /**
     * @param unidade
     *            the unidade to set
     */
    public void setUnidade(String unidade) {
	this.unidade = unidade;
    }

    /**
     * @return the precoMedio
     */
    public double getPrecoMedio() {
	return precoMedio;
    }

    /**
     * @param precoMedio
     *            the precoMedio to set
     */
    public void setPrecoMedio(double precoMedio) {
	this.precoMedio = precoMedio;
    }

    /**
     * @return the clienteMixDetalheVOs
     */
    public List<ClienteMixDetalheVO> getClienteMixDetalheVOs() {
	return clienteMixDetalheVOs;
    }

    /**
     * @param clienteMixDetalheVOs
     *            the clienteMixDetalheVOs to set
     */
    public void setClienteMixDetalheVOs(List<ClienteMixDetalheVO> clienteMixDetalheVOs) {
	this.clienteMixDetalheVOs = clienteMixDetalheVOs;
    }

    @Override
    public Table getTable() {
	return table;
    }

    @Override
    public void setTable(Table table) {
	ClienteMixVO.table = table;
    }

    /**
     * Object.clone copies fields one by one, so the clone and the original share one
     * clienteMixDetalheVOs list.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
	return super.clone();
    }
}
