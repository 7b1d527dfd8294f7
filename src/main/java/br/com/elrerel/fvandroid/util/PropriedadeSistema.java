/*
 * Holds session state for the whole process in one lazily created instance: the owner, the seller
 * tied to that owner, parameters, the connection, a login flag, a default Context and a client
 * search value. The constructor loads owner, seller, parameters and connection in that order,
 * because the seller lookup needs the owner's collaborator code. verificarPreRequisitos reloads
 * the owner and seller and checks the load expiry, throwing a localized message on the first
 * failure. restart discards the instance, so the next getInstancia reads everything again from the
 * database.
 */
package br.com.elrerel.fvandroid.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.visao.Menu;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.Conexao;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.ProprietarioPermitido;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;

import java.util.Date;

public class PropriedadeSistema {

    public static final String SEPARADOR_DESCRISAO_VERSAO_VIKING = " ";

    public static final String QUEBRA_LINHA = System.getProperty("line.separator");

    private static PropriedadeSistema instancia = null;
    private Context contextPadrao = null;
    private Vendedor vendedor = null;
    private ParametroViking parametroViking = null;

    private Proprietario proprietario = null;

    /**
     * When set, recuperarProprietario resolves the owner through the permitted-owner table by this
     * login instead of taking the single Proprietario row.
     */
    private Proprietario proprietarioSelecionado = null;

    private boolean logado = false;
    private Conexao conexao = null;

    private int clientePesquisa = 0;

    /**
     * At construction proprietarioSelecionado is still null, so the owner comes from the single
     * Proprietario row.
     */
    private PropriedadeSistema() {
        recuperarProprietario();
        recuperarVendedor();
        recuperarParametro();
        recuperarConexao();
    }

    private void recuperarConexao(){
        conexao = Conexao.recuperar();
    }

    private void recuperarParametro() {
        parametroViking = ParametroViking.getInstancia();
    }

    private void recuperarProprietario() {
        // Cleared first, so any failure below leaves the owner null, which verificarPreRequisitos
        // reports as a missing owner.
        proprietario = null;
        try {
            if (proprietarioSelecionado != null) {
                ProprietarioPermitido proprietarioPermitido = (ProprietarioPermitido) BD_Ext.getInstancia().getDao().uniqueResult(ProprietarioPermitido.class, "prp_login = ?", new String[]{proprietarioSelecionado.getLogin()});
                proprietario = proprietarioPermitido.getProprietario();
            } else {
                proprietario = (Proprietario) BD_Ext.getInstancia().getDao().uniqueResult(Proprietario.class);
            }
        } catch (Exception e) {
            // Errors are only printed; callers learn of a failure through the null owner.
            e.printStackTrace();
        }

    }

    private void recuperarVendedor() {
        vendedor = null;
        try {
            // Without an owner there is no collaborator code to search by, so the seller stays
            // null.
            if (proprietario != null) {
                vendedor = (Vendedor) BD_Ext.getInstancia().getDao().uniqueResult(Vendedor.class, "ven_clbcodigo = ?", new String[]{String.valueOf(proprietario.getColaboradorCodigo())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void verificarPreRequisitos(
            Context context) throws Exception {

        recuperarProprietario();
        if (proprietario == null) throw new Exception(context.getString(R.string.alerta_proprietario));
        recuperarVendedor();
        if (vendedor == null) throw new Exception(context.getString(R.string.alerta_vendedor));
        Date dataValidade = new Date(proprietario.getDataValidadeCarga());
        Date dataSistema = new Date(System.currentTimeMillis());
        // Both dates go through the same formatter and are compared as strings. The check fails
        // only when the validity value sorts before today's, so equal values pass.
        if (Conversao.formatarDataAAAAMMDD(dataValidade).compareTo(Conversao.formatarDataAAAAMMDD(dataSistema)) < 0)
            throw new Exception(context.getString(R.string.alerta_validade_carga));


        // Parameters are refreshed only after every check has passed.
        recuperarParametro();

    }

    public Vendedor getVendedor() {
        return vendedor;
    }

    public Proprietario getProprietario() {
        return proprietario;
    }

    public Conexao getConexao() {
        return conexao;
    }

    public static PropriedadeSistema getInstancia() {
        if (instancia == null)
            instancia = new PropriedadeSistema();
        return instancia;
    }

    public static PropriedadeSistema getInstancia(Context context) {
        // Each call overwrites the default context on the shared instance.
        PropriedadeSistema ins = PropriedadeSistema.getInstancia();
        ins.contextPadrao = context;
        return ins;
    }

    public static ParametroViking getParametroViking() {
        return PropriedadeSistema.getInstancia().parametroViking;
    }

    public String getVersaoVikingNome(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return info.versionName;
    }

    public String getVersaoViking(Context context) throws PackageManager.NameNotFoundException {
        String versao = null;
        // Splits the version name on spaces and returns the first token made only of digits and
        // dots. For "App 2.5.1 beta" the tokens are App, 2.5.1 and beta, giving 2.5.1; if no token
        // matches, the result is null.
        String[] array = getVersaoVikingNome(context).split(SEPARADOR_DESCRISAO_VERSAO_VIKING);
        for (String value : array) {
            if (value.matches("[0-9.0-9.0-9.0-9]+")) {
                versao = value;
                break;
            }
        }
        return versao;
    }

    public int getVersaoSDKSistema() {
        return Build.VERSION.SDK_INT;
    }

    public boolean isLogado() {
        return logado;
    }

    public void setLogado(boolean logado) {
        this.logado = logado;
    }

    public void setProprietarioSelecionado(Proprietario proprietarioSelecionado) {
        this.proprietarioSelecionado = proprietarioSelecionado;
    }

    public int getClientePesquisa() {
        return clientePesquisa;
    }

    public void setClientePesquisa(int clientePesquisa) {
        this.clientePesquisa = clientePesquisa;
    }


    public void restart(){
        // Only the static reference is replaced, so objects already holding the old instance keep
        // its state. The new instance starts with no selected owner, logged out and with no
        // default context.
        PropriedadeSistema.instancia = null;
        PropriedadeSistema.getInstancia();
    }

    public Context getContextPadrao() {

        // Falls back to Menu.getContextPrincipal when no context was given, and keeps that value
        // for later calls.
        if(contextPadrao == null){
            contextPadrao = Menu.getContextPrincipal();
        }

        return contextPadrao;
    }

    public static Context getContextPadraoInstancia() {
        return PropriedadeSistema.getInstancia().getContextPadrao();
    }
}
