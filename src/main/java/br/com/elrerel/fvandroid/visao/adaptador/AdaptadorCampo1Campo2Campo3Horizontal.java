/*
 * Binds each Campo to a horizontal row showing its first three text fields; the holder's fourth
 * and fifth slots stay unused.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.widget.Campo;

import java.util.ArrayList;

public class AdaptadorCampo1Campo2Campo3Horizontal extends AdaptadorCamposHorizontal {


    public AdaptadorCampo1Campo2Campo3Horizontal(Context context, ArrayList<Campo> campos) {
        super(context, campos);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // Only a fresh row inflates the three-column layout and stores its holder in the tag; a
        // recycled row reuses that holder.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, as the other horizontal adapters do.
            view = inflater.inflate(R.layout.adp_campo1_campo2_campo3_horizontal_detalhe, null);
            viewHolder = new ViewHolder();
            viewHolder.textCampo1 = (TextView) view.findViewById(R.adpCampo1Campo2campo3.campo1);
            viewHolder.textCampo2 = (TextView) view.findViewById(R.adpCampo1Campo2campo3.campo2);
            viewHolder.textCampo3 = (TextView) view.findViewById(R.adpCampo1Campo2campo3.campo3);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // This layout never reads fields four and five of the Campo.
        Campo campo = campos.get(position);

        String campo1 = campo.getCampo1();
        String campo2 = campo.getCampo2();
        String campo3 = campo.getCampo3();

        // Null values are replaced by empty strings before display, so a recycled row shows
        // nothing left over from its previous item.
        if(campo1 == null)campo1 = "";
        if(campo2 == null)campo2 = "";
        if(campo3 == null)campo3 = "";

        viewHolder.textCampo1.setText(campo1);
        viewHolder.textCampo2.setText(campo2);
        viewHolder.textCampo3.setText(campo3);

        return view;
    }

}
