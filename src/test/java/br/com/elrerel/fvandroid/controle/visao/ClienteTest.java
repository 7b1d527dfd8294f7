/*
 * Drives the customer screens under Robolectric as a user would, starting from the menu loaded by
 * Aparelho over the data of the substitute server. Each test opens ClienteModulo from the menu
 * button and works through a few shared helpers. pesquisar and retaguarda run searches and return
 * the listed codes, acoes and abrirAcao pick an action from a customer's list, digitar and texto
 * reach fields, and esperar waits for progress dialogs to close. Some tests first write orders
 * straight into the local database file, then check both what the screens show and the rows left
 * in BD_Loc and BD_Ext. @After shuts the device down and clears the static search text so each
 * test starts clean.
 */
package br.com.elrerel.fvandroid.controle.visao;

import static br.com.elrerel.fvandroid.Aparelho.aguardar;
import static br.com.elrerel.fvandroid.Aparelho.clicarBotao;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.elrerel.api.core.sistema.Conversao;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.cadastro.ClientesCadastradosBase;
import br.com.elrerel.fvandroid.Aparelho;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Atividade;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Bairro;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cidade;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.VO.ClienteMixVO;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Referencia;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencial;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencialOcorrencia;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativada;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaEvento;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaMotivo;
import br.com.elrerel.fvandroid.modelo.dominio.cotacaocorrente.Concorrente;
import br.com.elrerel.fvandroid.modelo.dominio.cotacaocorrente.CotacaoConcorrente;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Clientes pelo botão do Menu, como o usuário: pesquisa, cadastro, financeiro, mix, ocorrências, motivos de não
 * visita, pesquisas online e cotação do concorrente, sobre a carga do servidor substituto.
 */
@RunWith(RobolectricTestRunner.class)
public class ClienteTest {

	/**
	 * A new device is created for each test in iniciar.
	 */
	private Aparelho aparelho;
	/**
	 * Menu activity returned by carregar, used to open each module by its button text.
	 */
	private Activity menu;

	@Before
	public void iniciar() throws Exception {
		aparelho = new Aparelho();
		menu = aparelho.carregar();
	}

	/** A pesquisa de clientes guarda o último texto num campo estático entre as telas: os testes seguintes começam sem ele. */
	@After
	public void parar() throws Exception {
		aparelho.desligar();
		// strPesquisa is static, so it is reached by reflection and cleared with a null target
		// object.
		Field texto = ClienteModulo.class.getDeclaredField("strPesquisa");
		texto.setAccessible(true);
		texto.set(null, null);
	}

	@Test
	public void pesquisaPorNomeFantasiaCodigoCidadeECnpj() {
		ClienteModulo modulo = aparelho.abrir(menu, menu.getString(R.string.texto_clientes), ClienteModulo.class);
		// Type 0 with "FARM" lists only 1003; "SAO" without "contains" lists nothing and shows a
		// toast that ends with the customer label.
		assertEquals("1003", pesquisar(modulo, 0, "FARM", false));
		assertEquals("", pesquisar(modulo, 0, "SAO", false));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": " + modulo.getString(R.string.texto_cliente)));
		// With "contains" switched on, the same "SAO" finds 1001.
		assertEquals("1001", pesquisar(modulo, 0, "SAO", true));
		assertEquals("1002", pesquisar(modulo, 1, "PAO", false));
		assertEquals("1002", pesquisar(modulo, 2, "1002", false));
		// Two customers match "CAMP", and they are returned space-separated in list order.
		assertEquals("1001 1002", pesquisar(modulo, 3, "CAMP", false));
		assertEquals("1003", pesquisar(modulo, 4, "45678912000133", false));

		// Tocar no cliente lista as ações dele; o "+" da barra abre o cadastro vazio.
		AlertDialog acoes = acoes(modulo, 0);
		// Ten actions are listed, with the financial search third, at index 2.
		assertEquals(10, acoes.getListView().getAdapter().getCount());
		assertEquals(modulo.getString(R.string.texto_pesquisafinanceira), acoes.getListView().getAdapter().getItem(2));
		clicarBotao(modulo, R.id.activityBarAdicional);
		// The "+" starts the register with no extras, which is the empty form.
		assertEquals(null, shadowOf(modulo).getNextStartedActivity().getExtras());
	}

	@Test
	public void clienteNovoComReferenciasGravadoNasDuasBasesEAlterado() {
		ClienteModulo modulo = aparelho.abrir(menu, menu.getString(R.string.texto_clientes), ClienteModulo.class);
		clicarBotao(modulo, R.id.activityBarAdicional);
		// Starts the activity that the module asked for.
		ClienteCadastro cadastro = Aparelho.iniciar(shadowOf(modulo).getNextStartedActivity(), ClienteCadastro.class);
		((Spinner) aba(cadastro, ClienteCadastro.ID_TAB_DADOS).findViewById(R.id.cli_s_tipo)).setSelection(1);
		digitar(cadastro, R.id.cli_cpfCnpj, "11.222.333/0001-81");
		digitar(cadastro, R.id.cli_rgIE, "123456789");
		digitar(cadastro, R.id.cli_razao, "MERCEARIA BOA VISTA LTDA");
		digitar(cadastro, R.id.cli_fantasia, "BOA VISTA");
		digitar(cadastro, R.id.cli_s_atividade, "MERCEARIA");
		// digitar searches only the current tab of ClienteCadastro, so the tab is switched before
		// its fields are typed.
		aba(cadastro, ClienteCadastro.ID_TAB_END);
		digitar(cadastro, R.id.end_logradouro, "RUA DO COMERCIO");
		digitar(cadastro, R.id.end_numero, "77");
		digitar(cadastro, R.id.end_bairro, "VILA NOVA");
		digitar(cadastro, R.id.end_cidade, "JUNDIAI");
		digitar(cadastro, R.id.end_uf, "SP");
		digitar(cadastro, R.id.end_cep, "13201000");
		aba(cadastro, ClienteCadastro.ID_TAB_CONTATO);
		digitar(cadastro, R.id.cont_contato, "LUCIA");
		// Each reference is added through its own screen and returned as a result; two of them
		// give two rows in the list.
		referencia(cadastro, "BANCO DO POVO", "1133334444");
		referencia(cadastro, "ATACADO SUL", "1155556666");
		assertEquals(2, ((ListView) aba(cadastro, ClienteCadastro.ID_TAB_REFERENCIA).findViewById(R.tabClienteReferencia.listReferencia)).getAdapter().getCount());

		// Sem telefone o gerente recusa; com ele grava no aparelho e na cópia externa.
		shadowOf(cadastro).clickMenuItem(R.id.menu_cli_salvar);
		// Saving without a phone number shows this toast, and the screen stays open.
		assertEquals(cadastro.getString(R.string.alerta_contato_telefone_obrigatorio), ShadowToast.getTextOfLatestToast());
		// Returns to the contact tab so the phone field can be found.
		aba(cadastro, ClienteCadastro.ID_TAB_CONTATO);
		digitar(cadastro, R.id.cont_telefone1, "1145450000");
		shadowOf(cadastro).clickMenuItem(R.id.menu_cli_salvar);
		// A valid save closes the register.
		assertTrue(cadastro.isFinishing());
		Cliente novo = BD_Loc.getInstanciaDao().uniqueResult(Cliente.class, "cli_razao = ?", new String[] { "MERCEARIA BOA VISTA LTDA" });
		// The same code is written to both bases.
		assertEquals(novo.getCodigo(), BD_Ext.getInstanciaDao().uniqueResult(Cliente.class, "cli_razao = ?", new String[] { "MERCEARIA BOA VISTA LTDA" }).getCodigo());
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(" " + novo.getCodigo()));
		assertEquals("JUNDIAI", novo.getCidadeDesc());
		// Saving also created one city, one neighbourhood and one activity row from the typed
		// descriptions.
		assertEquals(1, BD_Ext.getInstanciaDao().count(Cidade.class, "cid_desc = 'JUNDIAI'"));
		assertEquals(1, BD_Ext.getInstanciaDao().count(Bairro.class, "bai_desc = 'VILA NOVA'"));
		assertEquals(1, BD_Ext.getInstanciaDao().count(Atividade.class, "atv_desc = 'MERCEARIA'"));
		// Both references are saved locally under the new customer's code.
		assertEquals(2, BD_Loc.getInstanciaDao().count(Referencia.class, Referencia.COLUNA_CODIGO_CLIENTE + " = " + novo.getCodigo()));

		// Achado entre os cadastrados no aparelho, abre com os dados e grava a alteração.
		((RadioButton) modulo.findViewById(R.id.clientePesquisa_radioButtonCadastrados)).setChecked(true);
		// With the "registered" radio checked, the search lists customers registered on the
		// device, and "MERC" finds the new one.
		assertEquals(String.valueOf(novo.getCodigo()), pesquisar(modulo, 0, "MERC", false));
		cadastro = abrirAcao(modulo, 0, R.string.texto_clientedetalhe, ClienteCadastro.class);
		// The detail screen opens on the data tab, so the fantasy name can be read without
		// switching tabs.
		assertEquals("BOA VISTA", texto(cadastro, R.id.cli_fantasia));
		digitar(cadastro, R.id.cli_fantasia, "BOA VISTA CENTRO");
		shadowOf(cadastro).clickMenuItem(R.id.menu_cli_salvar);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(cadastro.getString(R.string.mensagem_alteradosucesso)));
		// The change is written to both bases.
		assertEquals("BOA VISTA CENTRO", BD_Loc.getInstanciaDao().uniqueResult(Cliente.class, "cli_pescodigo = " + novo.getCodigo(), null).getNomeFantasia());
		assertEquals("BOA VISTA CENTRO", BD_Ext.getInstanciaDao().uniqueResult(Cliente.class, "cli_pescodigo = " + novo.getCodigo(), null).getNomeFantasia());
	}

	@Test
	public void financeiroComJurosETotaisEOcorrenciasGravadas() {
		ClienteModulo modulo = aparelho.abrir(menu, menu.getString(R.string.texto_clientes), ClienteModulo.class);
		assertEquals("1001", pesquisar(modulo, 2, "1001", false));
		ClientePesquisaFinanceira financeiro = abrirAcao(modulo, 0, R.string.texto_pesquisafinanceira, ClientePesquisaFinanceira.class);

		// Boleto de 200,00 vencido: 3% ao mês, 0,1% ao dia de atraso; o dinheiro a vencer não tem juros.
		FinanceiroGerencial boleto = BD_Ext.getInstanciaDao().uniqueResult(FinanceiroGerencial.class, "fng_numero = '5501/1'", null);
		// Whole days late from today's midnight to the due date; rounding absorbs a
		// daylight-saving hour, for example 10 days give exactly 10.
		long dias = Math.round((inicioDeHoje() - boleto.getDataVencimentoLong()) / 86400000.0);
		// Simple interest of 0,1% a day on 200,00; for example 10 days give 2,00.
		double juros = Conversao.arredondar2(200 * 0.001 * dias).doubleValue();
		// Two documents total 320,00, and the balance is the negative of the total plus the
		// interest.
		assertEquals("2", texto(financeiro, R.formClientePesquisaFinanceira.textQuantidade));
		assertEquals(Conversao.formatarValor2(320.0), texto(financeiro, R.formClientePesquisaFinanceira.textTotal));
		assertEquals(Conversao.formatarValor2(-320.0 - juros), texto(financeiro, R.formClientePesquisaFinanceira.textSaldo));
		ExpandableListView documentos = financeiro.findViewById(R.formClientePesquisaFinanceira.listDocumentos);
		// The group row is built straight from the adapter, because the list has no laid-out
		// children under Robolectric.
		View grupo = documentos.getExpandableListAdapter().getGroupView(0, false, null, documentos);
		assertEquals(Conversao.formatarValor2(juros), ((TextView) grupo.findViewById(R.adpClientePesquisaFinanceira.textJurosMensal)).getText().toString());
		// Com juros compostos: 200 x (1,001 ^ dias - 1).
		BD_Ext.getInstanciaDao().executeSql("UPDATE parametrovik SET par_jrcomposto = 1");
		ParametroViking.getInstancia().restart();
		PropriedadeSistema.getInstancia().restart();
		ClientePesquisaFinanceira composto = abrirAcao(modulo, 0, R.string.texto_pesquisafinanceira, ClientePesquisaFinanceira.class);
		ExpandableListView lista = composto.findViewById(R.formClientePesquisaFinanceira.listDocumentos);
		grupo = lista.getExpandableListAdapter().getGroupView(0, false, null, lista);
		// For 10 days: 200 × (1,001^10 − 1) = 2,009, shown as 2,01.
		assertEquals(Conversao.formatarValor2(Conversao.arredondar2(200 * (Math.pow(1.001, dias) - 1)).doubleValue()),
				((TextView) grupo.findViewById(R.adpClientePesquisaFinanceira.textJurosMensal)).getText().toString());

		// Ocorrência de observação: vazia é recusada; depois um pagamento parcial.
		FinanceiroGerencialOcorrenciaCadastro ocorrencia = abrirOcorrencia(financeiro, documentos);
		((Spinner) ocorrencia.findViewById(R.id.ocorrenciaFinanceiraOcorrencias)).setSelection(0);
		// An observation occurrence with an empty text is refused with this toast.
		clicarBotao(ocorrencia, R.id.activityBarAdicional);
		assertEquals(ocorrencia.getString(R.string.alerta_observacao), ShadowToast.getTextOfLatestToast());
		digitar(ocorrencia, R.id.ocorrenciaFinanceiraEditObservacao, "LIGAR NA SEXTA");
		clicarBotao(ocorrencia, R.id.activityBarAdicional);
		assertEquals(ocorrencia.getString(R.string.mensagem_gravadosucesso), ShadowToast.getTextOfLatestToast());
		// Reopened for a second occurrence, this time of the next type.
		ocorrencia = abrirOcorrencia(financeiro, documentos);
		((Spinner) ocorrencia.findViewById(R.id.ocorrenciaFinanceiraOcorrencias)).setSelection(1);
		// Lets the selection listener run, which fills the received value with the document's
		// 200,00.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Conversao.formatarValor2(200.0), texto(ocorrencia, R.id.ocorrenciaFinanceiraEditValorRecebido));
		// A partial payment replaces the suggested full value.
		digitar(ocorrencia, R.id.ocorrenciaFinanceiraEditValorRecebido, "50,00");
		clicarBotao(ocorrencia, R.id.activityBarAdicional);
		// A valid payment closes the screen.
		assertTrue(ocorrencia.isFinishing());
		List<FinanceiroGerencialOcorrencia> ocorrencias = boleto.getOcorrencias();
		assertEquals(2, ocorrencias.size());
		// The values are summed so the check does not depend on the order of the list; together
		// the two occurrences hold 50,00.
		assertEquals(50.0, ocorrencias.get(0).getValorRecebido() + ocorrencias.get(1).getValorRecebido(), 0.001);
	}

	@Test
	public void mixDoClienteSaiDosPedidosAnteriores() {
		// Two orders for 1001 and one for 1002; only the first two feed the mix of 1001.
		pedido(1, 1001, new Object[][] { { 101, 10.0, 24.9 }, { 103, 4.0, 6.79 } });
		pedido(2, 1001, new Object[][] { { 101, 2.0, 24.9 }, { 104, 5.0, 13.9 } });
		pedido(3, 1002, new Object[][] { { 102, 50.0, 8.49 } });
		ClienteModulo modulo = aparelho.abrir(menu, menu.getString(R.string.texto_clientes), ClienteModulo.class);
		assertEquals("1001", pesquisar(modulo, 2, "1001", false));
		ClienteMixProdutos mix = abrirAcao(modulo, 0, R.string.texto_mix_produtos, ClienteMixProdutos.class);
		ExpandableListAdapter produtos = ((ExpandableListView) mix.findViewById(R.id.expandableList_Mix_Produtos)).getExpandableListAdapter();
		// Products 101, 103 and 104 give three groups; 102 belongs only to the other customer.
		assertEquals(3, produtos.getGroupCount());
		ClienteMixVO arroz = (ClienteMixVO) produtos.getGroup(0);
		assertEquals("ARROZ TIPO 1 5KG", arroz.getProdutoDescricao());
		// 12 = 10 + 2, the quantities of product 101 in orders 1 and 2.
		assertEquals(12.0, arroz.getQuantidade(), 0.001);
		assertEquals("CAFE TORRADO 500G", ((ClienteMixVO) produtos.getGroup(1)).getProdutoDescricao());
	}

	@Test
	public void ocorrenciasDeTelemarketingGravadasComMotivosEListadasPorPeriodo() {
		ClienteModulo modulo = aparelho.abrir(menu, menu.getString(R.string.texto_clientes), ClienteModulo.class);
		// The agenda for tomorrow lists 1001 and 1002.
		assertEquals("1001 1002", agendaDeAmanha(modulo));
		MotivoQuebraAgendamentoCadastro motivos = abrirAcao(modulo, 0, R.string.texto_motivonaovenda, MotivoQuebraAgendamentoCadastro.class);
		((ListView) motivos.findViewById(R.id.visitanegativada_listMotivos)).performItemClick(null, 0, 0);
		// The click starts an activity for a result, and this intent is kept to send the result
		// back later.
		Intent pedido = shadowOf(motivos).getNextStartedActivityForResult().intent;
		EventoAgendaAvancadaCadastro evento = Aparelho.iniciar(pedido, EventoAgendaAvancadaCadastro.class);
		((Spinner) evento.findViewById(R.id.eventoAgendaSpinnerOcorrencia)).setSelection(0);
		digitar(evento, R.id.eventoAgendaEditContato, "JOSE");
		digitar(evento, R.id.eventoAgendaEditObservacao, "SEM VERBA ESTE MES");
		clicarBotao(evento, R.id.activityBarAdicional);
		// Saving with no reason chosen is refused with this toast.
		assertEquals(evento.getString(R.string.alerta_agendamento_naoexistemotivo), ShadowToast.getTextOfLatestToast());

		// Um motivo marcado e depois desmarcado: o cabeçalho da visita volta ao rótulo.
		for (int vez = 0; vez < 2; vez++) {
			clicarBotao(evento, R.id.eventoAgendaEditMotivosNaoVenda);
			shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// With no reason left, the header goes back to its label.
		assertEquals(evento.getString(R.string.texto_motivonaovenda), texto(evento, R.id.adp_visitamegativada_textMotivo));

		// Recusa com dois motivos: evento, motivos e visita gravados no aparelho.
		clicarBotao(evento, R.id.eventoAgendaEditMotivosNaoVenda);
		// Items 0 and 2 are checked in the same dialog, and their texts are joined with ", ".
		AlertDialog escolha = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(escolha).clickOnItem(0);
		shadowOf(escolha).clickOnItem(2);
		escolha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("CLIENTE FECHADO, SEM NECESSIDADE DE COMPRA", texto(evento, R.id.eventoAgendaEditMotivosNaoVenda));
		clicarBotao(evento, R.id.activityBarAdicional);
		assertEquals(evento.getString(R.string.mensagem_gravadosucesso), ShadowToast.getTextOfLatestToast());
		// Delivers the event's result to the reasons screen, as the framework would on return.
		shadowOf(motivos).receiveResult(pedido, Activity.RESULT_OK, shadowOf(evento).getResultIntent());
		assertEquals(2, BD_Loc.getInstanciaDao().count(VisitaNegativadaMotivo.class, null));
		// The visit records reason code 1.
		assertEquals(1, BD_Loc.getInstanciaDao().uniqueResult(VisitaNegativada.class).getMotivoCodigo());

		// O período padrão (do início do mês a hoje) não alcança a visita de amanhã; o período escolhido, sim.
		EventoAgendaAvancadaPesquisa pesquisa = abrirAcao(modulo, 0, R.string.texto_ocorrencias_historico, EventoAgendaAvancadaPesquisa.class);
		// The history search runs in the background behind a progress dialog.
		esperar();
		ExpandableListView eventos = pesquisa.findViewById(R.id.eventoAgendaPesquisaList);
		// The default period ends today, so tomorrow's visit is not listed.
		assertEquals(0, eventos.getExpandableListAdapter().getGroupCount());
		clicarBotao(pesquisa, R.id.layoutPeriodo);
		AlertDialog periodo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// performClick returns true only when the date field has a click listener, which opens the
		// picker.
		assertTrue(periodo.findViewById(R.id.editDataFinal).performClick());
		escolherData(amanha());
		periodo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		esperar();
		// With the end date moved to tomorrow, the recorded event appears.
		assertEquals(1, eventos.getExpandableListAdapter().getGroupCount());
		assertEquals("SEM VERBA ESTE MES", ((VisitaNegativadaEvento) eventos.getExpandableListAdapter().getGroup(0)).getObservacao());
	}

	@Test
	public void motivoDeNaoVisitaGravadoParaAVisitaPendente() {
		// Turns the advanced agenda off in the parameters, and the menu is then reopened.
		BD_Ext.getInstanciaDao().executeSql("UPDATE parametrovik SET pa5_agendaavan = 0");
		menu = aparelho.abrirMenu();
		ClienteModulo modulo = aparelho.abrir(menu, menu.getString(R.string.texto_clientes), ClienteModulo.class);
		assertEquals("1001 1002", agendaDeAmanha(modulo));
		// Position 1 is the second scheduled customer, 1002.
		MotivoQuebraAgendamentoCadastro motivos = abrirAcao(modulo, 1, R.string.texto_motivonaovenda, MotivoQuebraAgendamentoCadastro.class);
		// Saving with no reason chosen shows a toast that names the customer and writes nothing.
		Aparelho.clicar(motivos, motivos.getString(R.string.texto_salvar));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("PADARIA PAO DOURADO ME"));
		assertEquals(0, BD_Loc.getInstanciaDao().count(VisitaNegativada.class, null));

		((ListView) motivos.findViewById(R.id.visitanegativada_listMotivos)).performItemClick(null, 0, 0);
		// List position 1 is saved as reason code 3, so positions are not the codes.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Aparelho.clicar(motivos, motivos.getString(R.string.texto_salvar));
		assertEquals(motivos.getString(R.string.mensagem_gravadosucesso), ShadowToast.getTextOfLatestToast());
		VisitaNegativada visita = BD_Loc.getInstanciaDao().uniqueResult(VisitaNegativada.class);
		assertEquals(3, visita.getMotivoCodigo());
		// The visit is tied to agenda entry 12 from the loaded data.
		assertEquals(12, visita.getAgendaCodigo());
	}

	@Test
	public void pesquisaNaRetaguardaERelatorioDeVendasRespondidosPeloServidor() {
		ClienteModulo modulo = aparelho.abrir(menu, menu.getString(R.string.texto_clientes), ClienteModulo.class);
		clicarBotao(modulo, R.id.activityBarAdicional2);
		ClientePesquisaRetaguarda retaguarda = Aparelho.iniciar(shadowOf(modulo).getNextStartedActivity(), ClientePesquisaRetaguarda.class);
		// Searching with an empty text shows an alert instead of a list.
		clicarBotao(retaguarda, R.id.clientePesquisaRetaguarda_buttonPesquisa);
		assertEquals("Necessário digitar dados para pesquisa!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("1002", retaguarda(retaguarda, 0, "PADARIA"));
		assertEquals("1003", retaguarda(retaguarda, 1, "45678912000133"));

		// Pedido enviado pela conexão; o relatório do cliente vem do servidor.
		SQLiteDatabase loc = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_LOCAL.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Both dates are today, which keeps the order inside the report's period.
		long hoje = System.currentTimeMillis();
		// A finished order marked for sending; its stored value 384,80 covers the first two lines,
		// 10 × 24,90 + 20 × 6,79.
		loc.execSQL("INSERT INTO pedido (ped_numero, ped_dtemissao, ped_dtentrega, ped_pescodigo, ped_clbusr, ped_vencodigo, ped_tprcodigo,"
				+ " ped_fpgcodigo, ped_cpgcodigo, ped_natcodigo, ped_valor, ped_stpcodigo, ped_transmite, ped_usrlogin)"
				+ " VALUES (1, ?, ?, 1001, 10, 10, 1, 'DIN', 1, '1', 384.8, ?, 1, 'ana')", new Object[] { hoje, hoje, Pedido.STATUS_FINALIZADO });
		loc.execSQL("INSERT INTO itenspedido (ipv_pednumero, ipv_numitem, ipv_procodigo, ipv_quantidade, ipv_unpunidade, ipv_unpquantidade,"
				+ " ipv_precovenda, ipv_precosug) VALUES (1, 1, 101, 10.0, 'UN', 1, 24.9, 24.9), (1, 2, 103, 20.0, 'UN', 1, 6.79, 6.79),"
				+ " (1, 3, 101, 2.0, 'UN', 1, 24.9, 24.9)");
		// Closed before the connection reads the local base.
		loc.close();
		clicarBotao(aparelho.abrirConexao(), R.formConexaoModulo.buttonConectar);
		// Waits until the connection has changed the order's status to transmitted.
		aguardar(() -> BD_Loc.getInstanciaDao().uniqueResult(Pedido.class, "ped_numero = 1", null).getStatus() == Pedido.STATUS_TRANSMITIDO);
		assertEquals("1001", pesquisar(modulo, 2, "1001", false));
		RelatorioOnlineVendaCliente relatorio = abrirAcao(modulo, 0, R.string.texto_relvendanota, RelatorioOnlineVendaCliente.class);
		((RadioButton) relatorio.findViewById(R.relatorioOnlineVendaCliente.radioBtnPedido)).setChecked(true);
		clicarBotao(relatorio, R.relatorioOnlineVendaCliente.buttonPesquisa);
		esperar();
		// One row for each of the three item lines.
		assertEquals(3, ((ListView) relatorio.findViewById(R.relatorioOnlineVendaCliente.lista)).getAdapter().getCount());
		// 434,60 = 10 × 24,90 + 20 × 6,79 + 2 × 24,90, the sum of all three lines rather than the
		// order's stored 384,80.
		assertEquals(relatorio.getString(R.string.texto_relatorio_venda_cliente) + " R$: " + Conversao.formatarValor2(434.6), relatorio.getTitle().toString());
		// Modelo sem quebra: o produto repetido no mesmo pedido mostra o cabeçalho só na primeira das suas linhas.
		((CheckBox) relatorio.findViewById(R.relatorioOnlineVendaCliente.chkModeloSemQuebraProd)).setChecked(true);
		clicarBotao(relatorio, R.relatorioOnlineVendaCliente.buttonPesquisa);
		esperar();
		ListView vendas = relatorio.findViewById(R.relatorioOnlineVendaCliente.lista);
		// Rows are built directly from the adapter, because the list is not laid out.
		assertEquals(View.GONE, vendas.getAdapter().getView(1, null, vendas).findViewById(R.id.adpRelatorioVendaProdutoTextCodigo).getVisibility());
		assertEquals(View.VISIBLE, vendas.getAdapter().getView(2, null, vendas).findViewById(R.id.adpRelatorioVendaProdutoTextCodigo).getVisibility());
	}

	@Test
	public void cotacaoDoConcorrenteGravada() {
		ClienteModulo modulo = aparelho.abrir(menu, menu.getString(R.string.texto_clientes), ClienteModulo.class);
		assertEquals("1001", pesquisar(modulo, 2, "1001", false));
		ProdutoModulo produtos = abrirAcao(modulo, 0, R.string.texto_cotacaoconcorrente, ProdutoModulo.class);
		// Searching with no text lists every product the cotação flow offers.
		clicarBotao(produtos, R.formProdutoPesquisa.buttonPesquisa);
		esperar();
		// Each product is followed by a line break in the text that Aparelho.lista returns.
		assertEquals("ARROZ TIPO 1 5KG\nFEIJAO CARIOCA 1KG\n", Aparelho.lista(produtos, R.formProdutoPesquisa.listProdutos));
		((ListView) produtos.findViewById(R.formProdutoPesquisa.listProdutos)).performItemClick(null, 0, 0);
		CotacaoConcorrenteCadastro cotacao = Aparelho.iniciar(shadowOf(produtos).getNextStartedActivity(), CotacaoConcorrenteCadastro.class);
		digitar(cotacao, R.id.cotacaoConcorrente_editMeuPrecoRevenda, "24.90");
		// Saving and adding without the competitor's price is refused with this toast.
		Aparelho.clicar(cotacao, cotacao.getString(R.string.texto_salvaradicionar));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("O preço do concorrente deve ser informado"));

		// Um concorrente da lista e outro novo, digitado.
		digitar(cotacao, R.id.cotacaoConcorrente_editConcorrentePrecoRevenda, "23.50");
		// Saving and adding keeps the screen open for the next cotação.
		Aparelho.clicar(cotacao, cotacao.getString(R.string.texto_salvaradicionar));
		Spinner concorrentes = cotacao.findViewById(R.id.cotacaoConcorrente_spinnerConcorrente);
		// The last spinner entry is the choice for a new competitor, whose name is typed next;
		// idle lets the selection listener enable that field.
		concorrentes.setSelection(concorrentes.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		digitar(cotacao, R.id.cotacaoConcorrente_editConcorrenteNome, "MERCADAO DO POVO");
		digitar(cotacao, R.id.cotacaoConcorrente_editMeuPrecoRevenda, "24.90");
		digitar(cotacao, R.id.cotacaoConcorrente_editConcorrentePrecoRevenda, "22.00");
		// Saving and leaving closes the screen.
		Aparelho.clicar(cotacao, cotacao.getString(R.string.texto_salvarsair));
		assertTrue(cotacao.isFinishing());
		List<CotacaoConcorrente> cotacoes = BD_Loc.getInstanciaDao().list(CotacaoConcorrente.class);
		assertEquals(2, cotacoes.size());
		// Prices are summed so the check does not depend on list order.
		assertEquals(23.5 + 22.0, cotacoes.get(0).getConcorrentePreco() + cotacoes.get(1).getConcorrentePreco(), 0.001);
		// The typed competitor is written once to the external base.
		assertEquals(1, BD_Ext.getInstanciaDao().count(Concorrente.class, "con_desc = 'MERCADAO DO POVO'"));
	}

	/** Liga a agenda, escolhe amanhã no campo de data e pesquisa todos os clientes agendados. */
	private static String agendaDeAmanha(ClienteModulo modulo) {
		((ToggleButton) modulo.findViewById(R.id.clientePesquisa_buttonPesquisaAgenda)).setChecked(true);
		// Clicking the date field opens the date picker that escolherData fills in.
		clicarBotao(modulo, R.id.clientePesquisa_editDataPesquisa);
		escolherData(amanha());
		// Type 0 with an empty text lists every customer scheduled for that date.
		return pesquisar(modulo, 0, "", false);
	}

	private static Calendar amanha() {
		Calendar amanha = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over the month end, for example 31 to the 1st of the next
		// month.
		amanha.add(Calendar.DAY_OF_MONTH, 1);
		return amanha;
	}

	/** Escolhe a data no seletor aberto e confirma. */
	private static void escolherData(Calendar data) {
		// The last dialog shown must be the date picker, or the cast throws.
		DatePickerDialog seletor = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at 0, as DatePicker's do, so the month is passed unchanged.
		seletor.updateDate(data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH));
		seletor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picker's listener run before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pesquisa na retaguarda pelo tipo e texto; devolve os códigos dos clientes listados. */
	private static String retaguarda(ClientePesquisaRetaguarda tela, int tipo, String texto) {
		((Spinner) tela.findViewById(R.id.clientePesquisaRetaguarda_spinnerPesquisa)).setSelection(tipo);
		// Lets the spinner's selection handler run before the text is typed.
		shadowOf(Looper.getMainLooper()).idle();
		digitar(tela, R.id.clientePesquisaRetaguarda_editPesquisa, texto);
		clicarBotao(tela, R.id.clientePesquisaRetaguarda_buttonPesquisa);
		// The search runs in the background, so the list is read only after the progress dialog
		// closes.
		esperar();
		ListAdapter adaptador = ((ListView) tela.findViewById(R.id.clientePesquisaRetaguarda_listViewCliente)).getAdapter();
		StringBuilder codigos = new StringBuilder();
		for (int i = 0; i < adaptador.getCount(); i++) {
			// Each item is a ClientesCadastradosBase, and its codes are joined with single spaces.
			codigos.append(i > 0 ? " " : "").append(((ClientesCadastradosBase) adaptador.getItem(i)).getCodigoCliente());
		}
		return codigos.toString();
	}

	/** Toca no cliente da lista e devolve a lista de ações que abre. */
	private static AlertDialog acoes(ClienteModulo modulo, int posicao) {
		ListView lista = modulo.findViewById(R.id.clientePesquisa_listViewCliente);
		// Clicks with a null view and id 0, which the list's listener accepts; idle lets the
		// action dialog appear.
		lista.performItemClick(null, posicao, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Toca no cliente, escolhe a ação pelo texto e abre a tela que ela inicia. */
	private static <T extends Activity> T abrirAcao(ClienteModulo modulo, int posicao, int acao, Class<T> classe) {
		AlertDialog dialogo = acoes(modulo, posicao);
		ListAdapter itens = dialogo.getListView().getAdapter();
		for (int i = 0; i < itens.getCount(); i++) {
			// Matches by the action's text, not by position; if no item matches, nothing is
			// clicked.
			if (modulo.getString(acao).equals(itens.getItem(i))) {
				shadowOf(dialogo).clickOnItem(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Starts the activity the chosen action requested.
		return Aparelho.iniciar(shadowOf(modulo).getNextStartedActivity(), classe);
	}

	/** Abre a referência pelo menu do cadastro, preenche, salva e devolve o resultado ao cadastro. */
	private static void referencia(ClienteCadastro cadastro, String nome, String fone) {
		shadowOf(cadastro).clickMenuItem(R.id.menu_cli_referencia);
		// The intent is kept so the result can be delivered back to the register.
		Intent pedido = shadowOf(cadastro).getNextStartedActivityForResult().intent;
		ReferenciaCadastro referencia = Aparelho.iniciar(pedido, ReferenciaCadastro.class);
		digitar(referencia, R.referenciaCadastro.editNome, nome);
		digitar(referencia, R.referenciaCadastro.editFone, fone);
		shadowOf(referencia).clickMenuItem(R.id.menu_referencia_salvar);
		// Returns the reference as RESULT_OK, just as finishing the reference screen would.
		shadowOf(cadastro).receiveResult(pedido, Activity.RESULT_OK, shadowOf(referencia).getResultIntent());
		// Waits for the register to refresh its reference list.
		esperar();
	}

	private static FinanceiroGerencialOcorrenciaCadastro abrirOcorrencia(Activity financeiro, ExpandableListView documentos) {
		// Builds the first child of the first document from the adapter; performClick returns true
		// only when that button has a listener.
		View filho = documentos.getExpandableListAdapter().getChildView(0, 0, true, null, documentos);
		assertTrue(filho.findViewById(R.id.ocorrenciaFinanceiraAdd).performClick());
		return Aparelho.iniciar(shadowOf(financeiro).getNextStartedActivity(), FinanceiroGerencialOcorrenciaCadastro.class);
	}

	/** Pedido já aceito no aparelho, com itens { produto, quantidade, preço } na unidade UN. */
	private static void pedido(int numero, int cliente, Object[][] itens) {
		SQLiteDatabase loc = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_LOCAL.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Order n is dated n days back, so order 1 is from yesterday and order 2 from two days
		// ago.
		long emissao = System.currentTimeMillis() - numero * 86400000L;
		// Saved as transmitted, with an accepted return status and not marked for sending.
		loc.execSQL("INSERT INTO pedido (ped_numero, ped_dtemissao, ped_dtentrega, ped_pescodigo, ped_clbusr, ped_vencodigo, ped_tprcodigo,"
				+ " ped_fpgcodigo, ped_cpgcodigo, ped_natcodigo, ped_stpcodigo, ped_stpcodret, ped_transmite, ped_usrlogin)"
				+ " VALUES (?, ?, ?, ?, 10, 10, 1, 'DIN', 1, '1', ?, ?, 0, 'ana')",
				new Object[] { numero, emissao, emissao, cliente, Pedido.STATUS_TRANSMITIDO, Pedido.STATUS_ACEITO });
		for (int i = 0; i < itens.length; i++) {
			// Items are numbered from 1, with the same price used as sale and suggested price.
			loc.execSQL("INSERT INTO itenspedido (ipv_pednumero, ipv_numitem, ipv_procodigo, ipv_quantidade, ipv_unpunidade, ipv_unpquantidade,"
					+ " ipv_unpfatest, ipv_precovenda, ipv_precosug) VALUES (?, ?, ?, ?, 'UN', 1, 1.0, ?, ?)",
					new Object[] { numero, i + 1, itens[i][0], itens[i][1], itens[i][2], itens[i][2] });
		}
		// Closed so the app's own connection sees the rows.
		loc.close();
	}

	private static long inicioDeHoje() {
		Calendar hoje = Calendar.getInstance();
		// Local midnight today, which the financial test uses to count days late.
		hoje.set(Calendar.HOUR_OF_DAY, 0);
		hoje.set(Calendar.MINUTE, 0);
		hoje.set(Calendar.SECOND, 0);
		hoje.set(Calendar.MILLISECOND, 0);
		return hoje.getTimeInMillis();
	}

	/** Mostra a aba do cadastro do cliente e devolve o conteúdo dela. */
	private static View aba(ClienteCadastro cadastro, String aba) {
		// digitar and texto look only in the current tab, so a field can be reached only after its
		// tab is selected here.
		cadastro.getTabHost().setCurrentTabByTag(aba);
		return cadastro.getTabHost().getCurrentView();
	}

	/**
	 * For ClienteCadastro only the current tab's view is searched; for any other screen the whole
	 * window is searched. A field that is missing or is not an EditText throws.
	 */
	private static void digitar(Activity tela, int id, String texto) {
		((EditText) (tela instanceof ClienteCadastro ? ((ClienteCadastro) tela).getTabHost().getCurrentView() : tela.getWindow().getDecorView())
				.findViewById(id)).setText(texto);
	}

	/**
	 * Uses the same lookup as digitar, reading any TextView.
	 */
	private static String texto(Activity tela, int id) {
		return ((TextView) (tela instanceof ClienteCadastro ? ((ClienteCadastro) tela).getTabHost().getCurrentView() : tela.getWindow().getDecorView())
				.findViewById(id)).getText().toString();
	}

	/** Escolhe o tipo de pesquisa, digita o texto, liga ou não o "contém" e pesquisa; devolve os códigos listados. */
	private static String pesquisar(ClienteModulo modulo, int tipo, String texto, boolean contem) {
		((Spinner) modulo.findViewById(R.id.clientePesquisa_spinnerPesquisa)).setSelection(tipo);
		// Lets the spinner's selection handler run before the text and the toggle are set.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) modulo.findViewById(R.id.clientePesquisa_editPesquisa)).setText(texto);
		((ToggleButton) modulo.findViewById(R.id.clientePesquisa_buttonPesquisaAvancada)).setChecked(contem);
		// The adapter is cleared first, so a search that lists nothing cannot return the previous
		// result.
		ListView lista = modulo.findViewById(R.id.clientePesquisa_listViewCliente);
		lista.setAdapter(null);
		clicarBotao(modulo, R.id.clientePesquisa_buttonPesquisa);
		esperar();
		ListAdapter adaptador = lista.getAdapter();
		StringBuilder codigos = new StringBuilder();
		// A null adapter gives an empty string, which the "SAO" case without "contains" expects.
		for (int i = 0; adaptador != null && i < adaptador.getCount(); i++) {
			codigos.append(i > 0 ? " " : "").append(((Cliente) adaptador.getItem(i)).getCodigo());
		}
		return codigos.toString();
	}

	/** Espera as tarefas com diálogo de progresso terminarem. */
	private static void esperar() {
		// Polls until no progress dialog is still showing.
		aguardar(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}
}
