/*
 * Drives a row that lists a financial title's occurrences in a nested ListView, with a count label
 * and an add button. The constructor binds one ArrayList to an ItemAdapter once. popular clears
 * and refills that same list and notifies the adapter, so the adapter is never replaced. popular
 * also rebinds the add button to the current title, which opens
 * FinanceiroGerencialOcorrenciaCadastro with the title as the PARAMETRO_FINANCEIRO_SELECIONADO
 * extra.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.util.ViewUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.visao.FinanceiroGerencialOcorrenciaCadastro;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencial;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencialOcorrencia;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;
import br.com.elrerel.fvandroid.visao.adaptador.ItemAdapter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ViewHolderFinanceiroOcorrencia implements BaseAdapter.IViewHolder {

    private Context context;
    private Button buttonAdicionar;
    private ListView listOcorrencias;
    private TextView textOcorrencias;

    private List<FinanceiroGerencialOcorrencia> ocorrencias;
    private ItemAdapter<FinanceiroGerencialOcorrencia> arrayAdapter;

    public ViewHolderFinanceiroOcorrencia(final Context incontext, final View view) {
        context = incontext;

        buttonAdicionar = (Button) view.findViewById(R.id.ocorrenciaFinanceiraAdd);
        listOcorrencias = (ListView) view.findViewById(R.id.ocorrenciaFinanceiraList);
        textOcorrencias = (TextView) view.findViewById(R.id.ocorrenciaFinanceiraTextOcorrencias);

        ocorrencias = new ArrayList<FinanceiroGerencialOcorrencia>();
        arrayAdapter = new ItemAdapter<FinanceiroGerencialOcorrencia>(context, ocorrencias);
        listOcorrencias.setAdapter(arrayAdapter);
        listOcorrencias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Shows the tapped occurrence's toString in a long toast.
                Toast.makeText(context, parent.getItemAtPosition(position).toString(), Toast.LENGTH_LONG).show();
            }
        });
        listOcorrencias.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // handles item clicks.
                return false;
            }
        });
    }

    /**
     * Popula os dados na tabela de financeiro com ocorrencia.
     *
     * @param financeiroGerencial Dados a ser exibidos.
     */
    public void popular(final FinanceiroGerencial financeiroGerencial) {
        // A null title changes nothing, leaving the previous listener, list and label in place.
        if (financeiroGerencial != null) {
            // Replaced on each call so the button opens the title most recently passed in.
            buttonAdicionar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Fabrica.getInstancia().startActivity(context, FinanceiroGerencialOcorrenciaCadastro.class, "PARAMETRO_FINANCEIRO_SELECIONADO", financeiroGerencial);
                }
            });

            ocorrencias.clear();
            // addAll throws if getOcorrencias returns null.
            ocorrencias.addAll(financeiroGerencial.getOcorrencias());
            // Shows the occurrences text with the count in parentheses; three items give "label
            // (3)".
            textOcorrencias.setText(MessageFormat.format("{0} ({1})", context.getString(R.string.texto_ocorrencias), ocorrencias.size()));
            arrayAdapter.notifyDataSetChanged();

            // Runs after notifyDataSetChanged so the height is computed from the refreshed rows.
            ViewUtil.setListViewHeightBasedOnChildren(listOcorrencias, 2.5);
        }
    }
}
