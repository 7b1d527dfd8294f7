/*
 * Read-only settings for tax and stock: PIS and COFINS rates and taxation types, ST collection
 * switches, lot control, default cost, address classification and the NF-e distribution path.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

public interface IParametro
{
	double getAliquotaCofins();

	double getAliquotaPis();

	String getCaminhoDistribuicaoNFe();

	int getClassificacaoEnderecoPadraoCodigo();

	int getCustoPadrao();

	int getFlagControlaLote();

	String getFlagLucroCustoVenda();

	String getTipoTributacaoCofins();

	String getTipoTributacaoPis();

	boolean isRecolheSt();

	boolean isRecolheStPessoaFisica();

	boolean isRecolheStPessoaJuridicaIsenta();
}
