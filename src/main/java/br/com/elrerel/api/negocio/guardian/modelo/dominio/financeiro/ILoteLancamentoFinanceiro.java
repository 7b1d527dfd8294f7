package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.Date;

/**
 * Launch lot grouping the titles of one order. The auxiliary sequence is unique and finds the lot
 * again after it is inserted.
 */
public interface ILoteLancamentoFinanceiro extends IPersistent {

	void setCampos(int filialCodigo, double valor, int quantidadeDocumentos, int quantidadeTitulos,
			int colaboradorCodigo, Date data, String hora, String tipo, String situacao, int origemCodigo,
			String observacao, int quantidadeLancamentos, String flagConfirma, String sequencialAuxiliar,
			int contaCorrenteCodigo, String siglaSistema);

	int getFilialCodigo();

	String getSequencialAuxiliar();

	void setCodigoSequencial(int codigoSequencial);
}
