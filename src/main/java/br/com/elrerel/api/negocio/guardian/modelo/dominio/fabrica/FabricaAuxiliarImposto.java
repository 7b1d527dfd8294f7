/*
 * Tax lookups for a sale item: UF, fiscal code, CST records, tax groups, tax rules, per-UF pauta
 * and average cost. Several methods take an IVendaImpostoItem and derive the group or rule from
 * it, while their overloads take an explicit code. FabricaAuxiliarPedido extends this interface,
 * so any order factory also supplies these lookups.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.fabrica;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IClienteImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.ICodigoFiscal;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.ICstCofins;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.ICstIpi;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.ICstPis;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IFilialImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IGrupoIpi;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IGrupoPisCofins;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IGrupoSt;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IGrupoTributacao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.INaturezaOperacaoImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IPautaUF;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IRegraPisCofins;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IRegraStAvulso;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IRegraTributacao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IUF;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IVendaImpostoItem;

public interface FabricaAuxiliarImposto {

    IUF obterUf(String ufFilial);

    ICodigoFiscal obterCodigoFiscal(String codigoFiscal);

    /**
     * Returns a boxed Double, which allows null; unboxing a null result in arithmetic would throw
     * NullPointerException.
     */
    Double obterCustoMedioPonderado(int codigoProduto, int codigoFilial);

    ICstIpi recuperarCstIpi(String codigoCstIpi);

    ICstPis obterCstPis(String cstPis);

    ICstCofins obterCstCofins(String cstCofins);

    IGrupoTributacao obterGrupoTributacao(IVendaImpostoItem item);

    IGrupoPisCofins obterGrupoPisCofins(int codigoGrupoPisCofins);

    IGrupoIpi recuperarGrupoIpi(int codigoGrupoIpi);

    IGrupoSt obterGrupoSt(int codigoGrupoSt);

    /**
     * Derives the ST group from the item instead of from the int code taken by the overload above.
     */
    IGrupoSt obterGrupoSt(IVendaImpostoItem item);

    /**
     * Needs the client UF and type, nature of operation, filial and client tax data, product and
     * tax group together to select one rule.
     */
    IRegraTributacao obterRegraTributacao(String ufCliente, int codigoTipoCliente, INaturezaOperacaoImposto naturezaOperacaoImposto, IFilialImposto filialImposto, IClienteImposto clienteImposto, int codigoProduto, int codigoGrupoTributacao);

    /**
     * codigoProduto is a boxed Integer here, so null can be passed, unlike the int taken by
     * obterRegraTributacao.
     */
    IRegraPisCofins obterRegraPisCofins(String ufDestino, String tipoOutrasTributacoes, int codigoGrupoTributacao, String tipoTributacaoProduto, Integer codigoProduto, IVendaImpostoItem vendaImpostoItem, String operacao);

    /**
     * The product code is a String here while the other rule lookups take a number;
     * codigoTipoCliente is an Integer and accepts null.
     */
    IRegraStAvulso recuperarRegraStAvulso(IFilialImposto filialImposto, String codigoProduto, String tipoTributacaoProduto, Integer codigoTipoCliente, int codigoUtilizaStPauta, String descricaoNcm);

    /**
     * Takes no arguments, so the answer cannot depend on any particular item or rule passed in.
     */
    boolean isPermiteCalculoIcmsDesonerado();

    IPautaUF obterPautaUf(int codigoPauta, String UfCliente);

}
