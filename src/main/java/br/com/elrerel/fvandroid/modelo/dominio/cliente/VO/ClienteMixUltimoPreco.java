/*
 * Maps the last order's date, price, unit and unit quantity to the cliente_mix_ultimo table. The
 * Table is held in a static field, so a call to setTable on any instance replaces the value that
 * getTable returns for every instance.
 */
package br.com.elrerel.fvandroid.modelo.dominio.cliente.VO;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

@SpaceTable(name = "cliente_mix_ultimo")
public class ClienteMixUltimoPreco implements IPersistent {

    /**
     * Shared by all instances; it stays null until setTable is first called.
     */
    private static Table table = null;

    @SpaceColumn(name = "dataPedido")
    private long dataPedido;

    @SpaceColumn(name = "preco")
    private double preco;

    @SpaceColumn(name = "unidade")
    private String unidade;

    @SpaceColumn(name = "quantidadeUnidade")
    private int quantidadeUnidade;

    /**
     * @return the dataPedido
     */
    public long getDataPedido() {
	return dataPedido;
    }

    /**
     * @param dataPedido
     *            the dataPedido to set
     */
    public void setDataPedido(long dataPedido) {
	this.dataPedido = dataPedido;
    }

    /**
     * @return the preco
     */
    public double getPreco() {
	return preco;
    }

    /**
     * @param preco
     *            the preco to set
     */
    public void setPreco(double preco) {
	this.preco = preco;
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
     * @return the quantidadeUnidade
     */
    public int getQuantidadeUnidade() {
	return quantidadeUnidade;
    }

    /**
     * @param quantidadeUnidade
     *            the quantidadeUnidade to set
     */
    public void setQuantidadeUnidade(int quantidadeUnidade) {
	this.quantidadeUnidade = quantidadeUnidade;
    }

    @Override
    public Table getTable() {
	return table;
    }

    @Override
    public void setTable(Table table) {
	// Assigns the static field, not a per-object one, so the last caller wins for the whole class.
	ClienteMixUltimoPreco.table = table;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
	return super.clone();
    }
}
