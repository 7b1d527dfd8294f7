package br.com.elrerel.api.android.menu.modelo;

/**
 * Configuracao da barra de titulo personalizada: o leiaute, os ids das views dentro dele e as
 * imagens dos botoes adicionais.
 */
public interface BarraAtividadePersonalizadaConfiguracao {

	int getIDLayout();

	int getIDTextViewTitulo();

	int getIDImageViewMenu();

	int getIDImageViewAdicional();

	int getSRCImagemAdicional();

	int getIDImageViewAdicional2();

	int getSRCImagemAdicional2();
}
