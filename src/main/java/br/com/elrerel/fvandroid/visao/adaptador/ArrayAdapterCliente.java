/*
 * Binds a list of Cliente to the adp_cliente_pesquisa_detalhe row layout and supplies, through
 * protected helpers, each client's row colors and display name. The constructor loads
 * ParametroViking from PropriedadeSistema and uses it to decide once whether the not-positivated
 * colors apply on the current date. That flag then feeds getCores for every row. Count, item and
 * id all come from the list passed in.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.widget.ArrayAdapter;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ArrayAdapterCliente extends ArrayAdapter<Cliente> {

    protected List<Cliente> clientes = null;
    protected Context context = null;
    protected ParametroViking parametroViking = null;
    protected boolean trocaCorDeClienteNaoPositivado = false;

    protected ArrayAdapterCliente.TIPO_DESRICAO tipoDescricao = TIPO_DESRICAO.RAZAO;

    public ArrayAdapterCliente(final Context context, final List<Cliente> listaCliente,
                               ArrayAdapterCliente.TIPO_DESRICAO tipoDesricaoPessoa) {
        super(context, R.layout.adp_cliente_pesquisa_detalhe, listaCliente);

        this.context = context;
        this.clientes = listaCliente;
        this.tipoDescricao = tipoDesricaoPessoa;

        // Must run before carregarTrocaCorDeClienteNaoPositivado, which reads it. The flag is
        // never recomputed afterwards, so an adapter kept past the threshold date keeps its old
        // value.
        parametroViking = PropriedadeSistema.getParametroViking();
        carregarTrocaCorDeClienteNaoPositivado();
    }

    private void carregarTrocaCorDeClienteNaoPositivado() {
        // Negated so Calendar.add moves backwards from the month's last day. Example: a parameter
        // of 5 in a 30-day month puts the threshold on day 25 at the current time of day, and a
        // parameter of 0 leaves it on the last day.
        int diasDoFimMens = parametroViking.getDiaFinalDoMesExibeClienteNaoPositivado() * -1;
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(Calendar.DAY_OF_MONTH, gc.getActualMaximum(Calendar.DAY_OF_MONTH));
        gc.add(Calendar.DAY_OF_MONTH, diasDoFimMens);

        trocaCorDeClienteNaoPositivado = System.currentTimeMillis() >= gc.getTimeInMillis();
    }

    @Override
    public int getCount() {
        return this.clientes.size();
    }

    @Override
    public Cliente getItem(int position) {
        return this.clientes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are client codes, so two clients with the same code share an id.
        return this.clientes.get(position).getCodigo();
    }


    /**
     * Returns {background, text}. The first matching status wins, in this order: financial block,
     * irregularities, no limit, not positivated (only while the date flag is on), mix. Otherwise
     * it falls back to the theme colors from Fabrica.
     */
    protected int[] getCores(Cliente cliente) {
        return cliente.emBloqueioFinanceiro() ? new int[]{parametroViking.getCorIntFundoClienteBloqueado(), parametroViking.getCorIntLetraClienteBloqueado()}
                : cliente.comIrregularidades() ? new int[]{parametroViking.getCorIntFundoClienteIrregular(), parametroViking.getCorIntLetraClienteIrregular()}
                : cliente.emSemLimite() ? new int[]{parametroViking.getCorIntFundoClienteSemLimite(), parametroViking.getCorIntLetraClienteSemLimite()}
                : trocaCorDeClienteNaoPositivado && cliente.isNaoPositivado() ? new int[]{parametroViking.getCorIntFundoClienteNaoPositivado(), parametroViking.getCorIntLetraClienteNaoPositivado()}
                : cliente.emMix() ? new int[]{parametroViking.getCorIntFundoClienteMix(), parametroViking.getCorIntLetraClienteMix()}
                : cliente.emSemLimite() ? new int[]{parametroViking.getCorIntFundoClienteSemLimite(), parametroViking.getCorIntLetraClienteSemLimite()}
                : Fabrica.getInstancia().getCoresTema(context);
    }

    /**
     * Uses the fantasy name only in FANTASIA mode and only when StringUtil.isValida accepts it.
     * Otherwise it uses the razao. The chosen name then goes through Conversao.nvl with an empty
     * default and is trimmed.
     */
    protected String getDescricaoCliente(Cliente cliente) {
        return Conversao.nvl(tipoDescricao == TIPO_DESRICAO.FANTASIA &&
                        StringUtil.isValida(cliente.getNomeFantasia()) ? cliente.getNomeFantasia() : cliente.getRazao(), "")
                .toString().trim();
    }

    public enum TIPO_DESRICAO {
        RAZAO,
        FANTASIA
    }

}
