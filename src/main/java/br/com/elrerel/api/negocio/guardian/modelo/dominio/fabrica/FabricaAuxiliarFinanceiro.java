/*
 * Lookups, factories and code sequences that financial logic works through. The novo methods chain
 * together: a baixa is built from an IFinanceiroGerencial, a receipt and an accounting entry are
 * built from that pair, and an entry detail is built from the entry. The recuperarUltimo and
 * recuperarCodigoSequencial methods return int codes scoped by filial, some narrowed further by
 * lot, session or type. Lookups by payment form, condition and bandeira cover card transactions
 * and their fees.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.fabrica;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.ISessao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.IUsuario;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IFinanceiroGerencial;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IFinanceiroGerencialBaixa;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IFormaPagamento;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IFormaPagamentoCondicaoPagamentoTaxa;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IFormaPagamentoFilial;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.ILancamentoContabil;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.ILancamentoContabilDetalhe;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.ILogFinanceiro;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.ILoteLancamentoFinanceiro;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IRecibo;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.ITransacaoPagamentoCartao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametroFrenteLoja;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IPedido;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.List;

public interface FabricaAuxiliarFinanceiro {

    ICondicaoPagamento recuperarCondicaoPagamento(int codigo);

    IParametroFrenteLoja recuperarParametroFrenteLoja(int codigoFilial);

    /**
     * Accepts any IPersistent, so it applies to every entity type in the model, not only the
     * financial ones.
     */
    void desassociarObjetoJpa(IPersistent persistente);

    List<? extends IFinanceiroGerencial> recuperarFinanceiroLote(int codigoFilial, int codigoLote);

    /**
     * Takes both filial and lot codes, so the result is tied to one lot rather than to the whole
     * filial.
     */
    int recuperarUltimoCodigoFinanceiroGerencial(int codigoFilial, int codigoLote);

    IFinanceiroGerencial recuperarFinanceiroCodigo(int codigoFilial, int codigo);

    /**
     * Selects one baixa by its int code; the overload further down selects by coupon number or NSU
     * text instead.
     */
    IFinanceiroGerencialBaixa recuperarBaixaPorFinanceiroGerencial(int codigo, int codigoFinanceiroGerencial, int codigoBaixa);

    List<? extends IFinanceiroGerencialBaixa> recuperarBaixasPorFinanceiroGerencial(int codigoFilial, int codigoFinanceiroGerencial);

    int recuperarUltimoCodigoLoteLancamento(int codigoFilial, String tipoLote);

    IFinanceiroGerencial novoFinanceiroGerencial();

    ILoteLancamentoFinanceiro novoLoteLancamento();

    /**
     * This overload carries the paid value and an NSU; the four-argument overload further down
     * takes neither.
     */
    IFinanceiroGerencialBaixa novoFinanceiroGerencialBaixa(IFinanceiroGerencial financeiroGerencial, double valorBaixa, int codigoFormaPagamento, String numeroCupom, String nsu, String numeroLoteTransacao);

    int recuperarCodigoSequencialFinanceiroGerencialBaixa(int codigoFilial, int codigoFinanceiro);

    /**
     * Needs the session plus both the gerencial and the baixa, so the baixa must exist before a
     * receipt can be built.
     */
    IRecibo novoRecibo(ISessao sessao, IFinanceiroGerencial financeiroGerencial, IFinanceiroGerencialBaixa baixa);

    int recuperarCodigoSequencialReciboBaixa(int codigoFilial);

    /**
     * Unlike the other sequences, this one also depends on the session and a lancamento type
     * string.
     */
    int recuperarCodigoSequencialLancamentoContabil(int codigoFilial, ISessao sessao, String tipoLancamento);

    /**
     * Maps one bandeira string to another; the parameter name marks the input as the SEFAZ form.
     */
    String retornaBandeiraFinanceiro(String bandeiraSefaz);

    IFormaPagamentoFilial recuperarFormaPagamentoFilial(String codigoFormaPagemento, int codigoFilial);

    /**
     * Returns the financeiro package's IFormaPagamento, a different type from the one
     * FabricaAuxiliarPedido returns under the same method name.
     */
    IFormaPagamento recuperarFormaPagamento(String codigoFormaPagamento);

    /**
     * Three-key lookup that includes bandeira; recuperarFormaPagamentoCondicaoPagamentoTaxa
     * further down does the same lookup without it.
     */
    IFormaPagamentoCondicaoPagamentoTaxa recuperarFormaPagamentoCondicaoPagamentoBandeira(String codigoFormaPagamento, String bandeira, int codigoCondicaoPagamento);

    /**
     * Filters card transactions by filial, NSU, payment condition and bandeira together.
     */
    List<? extends ITransacaoPagamentoCartao> recuperarTransacoesPagamentoCartaoConfirmadas(int codigoFilial, String nsu, int codigoCondicaoPagamento, String bandeira);

    IFinanceiroGerencialBaixa recuperarBaixaPorFinanceiroGerencial(int codigoFilial, int codigoFinanceiroGerencial, String numeroCupomOuNsuTransacao);

    IFinanceiroGerencialBaixa novoFinanceiroGerencialBaixa(IFinanceiroGerencial financeiroGerencial, int codigoFormaPagamento, String numeroCupom, String numeroLoteTransacao);

    String recuperarProximoNumeroFormaPagamento(IFormaPagamento formaPagamento);

    IUsuario recuperarUsuario(String codigoUsuario);

    /**
     * Declares a checked Exception and returns an int, so callers must catch or propagate it.
     */
    int cancelarLoteFinanceiro(IPedido pedido, ISessao sessao, String tipoLancamentoFinanceiro) throws Exception;

    IFormaPagamentoCondicaoPagamentoTaxa recuperarFormaPagamentoCondicaoPagamentoTaxa(String codigoFormaPagamento, int codigoCondicaoPagamento);

    /**
     * Builds an entry from an existing gerencial and baixa, the session, an account code and
     * description text.
     */
    ILancamentoContabil novoLancamentoContabil(IFinanceiroGerencial financeiroGerencial, IFinanceiroGerencialBaixa baixa, ISessao sessao, String codigoConta, String descricaoLancamento);

    /**
     * Takes the parent ILancamentoContabil, so the entry must be created first.
     */
    ILancamentoContabilDetalhe novoLancamentoContabilDetalhe(ILancamentoContabil lancamentoContabil, int tipoConta, String nomeCliente);

    ILogFinanceiro novoLogFinanceiro();

}
