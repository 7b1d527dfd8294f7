/*
 * Pairs a free-text ocorrencia with one Tipo value from the nested enum, set either through the
 * two-argument constructor or through the setters; the no-argument constructor leaves both null.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

public class Ocorrencia
{
  private Tipo tipoOcorrencia;
  private String ocorrencia;
  
  
  public String getOcorrencia()
  {
    return this.ocorrencia;
  }
  
  public void setOcorrencia(String ocorrencia)
  {
    this.ocorrencia = ocorrencia;
  }
  
  public Tipo getTipo()
  {
    return this.tipoOcorrencia;
  }
  
  public void setTipo(Tipo tipoOcorrencia)
  {
    this.tipoOcorrencia = tipoOcorrencia;
  }
  
  
  public Ocorrencia() {}
  
  
  public Ocorrencia(String ocorrencia, Tipo tipoOcorrencia)
  {
    this.ocorrencia = ocorrencia;
    this.tipoOcorrencia = tipoOcorrencia;
  }
  
  
  
  /**
   * Constants are lowercase, so name() and valueOf work only with these exact spellings, such as
   * "formapagamento".
   */
  public static enum Tipo
  {
    vendedor, 
    
    cliente, 
    

    turnoentrega, 
    
    formapagamento, 
    
    condicaopagamento, 
    
    naturezaoperacao, 
    
    opcaoespecial, 
    
    tabelapreco, 
    
    produto;
    

    private Tipo() {}
  }
  
}
