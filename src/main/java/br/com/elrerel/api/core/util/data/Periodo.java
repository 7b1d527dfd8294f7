/*
 * Holds a described date range of a given PeriodoTipo, with a start date and an end date. The end
 * date stays null when the three-argument constructor is used. Both dates are exposed through
 * getters that carry an XmlJavaTypeAdapter, so JAXB maps them through XmlDataAdapter.USADataTHora.
 * Instances sort by start date alone, and the two string methods format the dates through
 * Conversao.
 */
package br.com.elrerel.api.core.util.data;

import br.com.elrerel.api.core.modelo.xml.data.adapter.XmlDataAdapter;
import br.com.elrerel.api.core.sistema.Conversao;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Representação de Datas Periodicas.
 * 
 */
public class Periodo implements Serializable, Comparable<Periodo> {

   private static final long serialVersionUID = 1L;
   
   private String descricao;
   private PeriodoTipo tipo;
   private Date dataInicial;
   private Date dataFinal;

   public Periodo() {
   }

   public Periodo(String descricao, PeriodoTipo tipo, Date dataInicial, Date dataFinal) {
      super();
      this.descricao = descricao;
      this.tipo = tipo;
      this.dataInicial = dataInicial;
      this.dataFinal = dataFinal;
   }
   
   /**
    * Leaves dataFinal null; set it later with setDataFinal.
    */
   public Periodo(String descricao, PeriodoTipo tipo, Date dataInicial) {
      super();
      this.descricao = descricao;
      this.tipo = tipo;
      this.dataInicial = dataInicial;
   }

   public String getDescricao() {
      return descricao;
   }

   public void setDescricao(String descricao) {
      this.descricao = descricao;
   }

   public PeriodoTipo getTipo() {
      return tipo;
   }

   public void setTipo(PeriodoTipo tipo) {
      this.tipo = tipo;
   }

   @XmlJavaTypeAdapter ( XmlDataAdapter.USADataTHora.class )
   public Date getDataInicial() {
      return dataInicial;
   }

   public void setDataInicial(Date dataInicial) {
      this.dataInicial = dataInicial;
   }

   @XmlJavaTypeAdapter ( XmlDataAdapter.USADataTHora.class )
   public Date getDataFinal() {
      return dataFinal;
   }

   public void setDataFinal(Date dataFinal) {
      this.dataFinal = dataFinal;
   }

   /**
    * Formats both dates with Conversao.formatarDataDDMMAAAA and joins them with a hyphen, leaving
    * out the time of day that toString shows.
    */
   public String toStringPeriodo(){
      return MessageFormat.format("{0}-{1}", Conversao.formatarDataDDMMAAAA(this.dataInicial),Conversao.formatarDataDDMMAAAA(this.dataFinal));
   }
   
   @Override
   public String toString(){
      return "Periodo [descricao=" + descricao + ", tipo=" + tipo + ", dataInicial=" + 
                  Conversao.formatarData(dataInicial, "dd/MM/yyyy HH:mm:ss") +  
                  ", dataFinal=" + Conversao.formatarData(dataFinal, "dd/MM/yyyy HH:mm:ss") + "]";
   }

   /*  
    * Retorna uma comparação entre na data inicial do periodo
    * dos objetos.
    */
   @Override
   public int compareTo(Periodo outroPeriodo) {
      // Both periods need a non-null dataInicial, or Date.compareTo throws NullPointerException.
      // Two periods with the same start compare as 0, whatever their end dates or types.
      return this.dataInicial.compareTo(outroPeriodo.dataInicial);
   }  
   
      
}
