package br.com.elrerel.fvandroid.modelo.dto;

import android.location.Address;
import android.location.Geocoder;

import br.com.elrerel.api.android.util.GeoLocation;
import br.com.elrerel.api.core.util.EnderecoUtil;
import br.com.elrerel.api.core.util.GeoLocalizacao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.EnderecoPessoa;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.IItemPedidoCadastro;

import java.io.IOException;
import java.util.List;

public class GeolocalizacaoDados {

	public GeolocalizacaoDados(){
		
	}
	public GeolocalizacaoDados(GeoLocation geoLocation, Geocoder geocoder, EnderecoPessoa enderecoReferencia) 
			throws IOException {
		this.enderecoReferencia = enderecoReferencia;
		latitudeEmissao = geoLocation.getLatitude();
		longitudeEmissao = geoLocation.getLongitude();
		enderecoEmissaoDescricao = getDescricaoEnderecoEmissao(geocoder);
		
		setCoordenadasReferencia(geocoder);
	}
	
	private double latitudeEmissao = 0;
	private double longitudeEmissao = 0;
	private String enderecoEmissaoDescricao = null;
	
	private double latitudeReferencia = 0;
	private double longitudeReferencia = 0;
	private double distancia = 0;
	private EnderecoPessoa enderecoReferencia;
	/**
	 * Retorna o endereço de emissão baseado na LatLong de emissão, 
	 * obtendo o endereço através do Geocoder.
	 * @param geocoder
	 * @return O endereço. Pode ser nulo caso não seja possível obter as informações do endereço.
	 * @throws IOException 
	 */
	private String getDescricaoEnderecoEmissao(Geocoder geocoder) throws IOException{

		String descricao = null;

		List<Address> listaEnderecos = geocoder.getFromLocation(latitudeEmissao, longitudeEmissao, 1);

		if (ListUtil.isValida(listaEnderecos)){

			Address endereco = listaEnderecos.get(0);
			// Se o endereço possui linhas de endereço, utiliza a primeira linha;
			// caso contrário, monta a descrição a partir das partes do endereço.
			if (endereco.getMaxAddressLineIndex() >= 0){
				descricao = endereco.getAddressLine(0);
			} else {
				descricao = EnderecoUtil.getDescricaoEndereco(endereco.getThoroughfare(),
						endereco.getFeatureName(),
						endereco.getSubLocality(), 
						endereco.getSubAdminArea(),
						endereco.getAdminArea(),
						endereco.getPostalCode());
			}
		}

		return descricao;
	}

	/**
	 * Pegar a LatLong a partir do endereço de referência e calcular a
	 * distância até o local de emissão.
	 * @param geocoder
	 * @throws IOException 
	 */
	private void setCoordenadasReferencia(Geocoder geocoder) throws IOException{

		if (enderecoReferencia != null){

			List<Address> listaEndereco = geocoder.getFromLocationName(enderecoReferencia.toString(), 1);

			if (ListUtil.isValida(listaEndereco)){

				Address enderecoReferencia  = listaEndereco.get(0);

				latitudeReferencia = enderecoReferencia.getLatitude();
				longitudeReferencia = enderecoReferencia.getLongitude();

				distancia = GeoLocalizacao.getDistancia(latitudeEmissao,
						longitudeEmissao,
						latitudeReferencia, 
						longitudeReferencia);
			}	
		}
	}

	/**
	 * Popula no item de pedido de venda os dados geográficos, bem como as informações
	 * geradas no momento da emissão. 
	 * @param item
	 */
	public void popularDadosGeograficosItemPedido(IItemPedidoCadastro item){

		item.setLatitude(this.latitudeEmissao);
		item.setLongitude(this.longitudeEmissao);
		item.setEnderecoEmissaoDescricao(this.enderecoEmissaoDescricao);

		item.setLatitudeEnderecoReferencia(latitudeReferencia);
		item.setLongitudeEnderecoReferencia(longitudeReferencia);
		item.setDistanciaEntreEnderecos(distancia);

		if (enderecoReferencia != null)
			item.setEnderecoReferenciaCodigo(enderecoReferencia.getCodigo());
		else
			item.setEnderecoReferenciaCodigo(0);
	}

	/**
	 * Verifica se o obteve com êxito a latitude e longitude.
	 * @return
	 */
	public boolean isPossuiDadosEmissao() {
		
		return latitudeEmissao != 0 && longitudeEmissao != 0;
	}
	
	public double getLatitudeEmissao() {
		return latitudeEmissao;
	}
	public void setLatitudeEmissao(double latitudeEmissao) {
		this.latitudeEmissao = latitudeEmissao;
	}
	public double getLongitudeEmissao() {
		return longitudeEmissao;
	}
	public void setLongitudeEmissao(double longitudeEmissao) {
		this.longitudeEmissao = longitudeEmissao;
	}
	public String getEnderecoEmissaoDescricao() {
		return enderecoEmissaoDescricao;
	}
	public void setEnderecoEmissaoDescricao(String enderecoEmissaoDescricao) {
		this.enderecoEmissaoDescricao = enderecoEmissaoDescricao;
	}
	public double getLatitudeReferencia() {
		return latitudeReferencia;
	}
	public void setLatitudeReferencia(double latitudeReferencia) {
		this.latitudeReferencia = latitudeReferencia;
	}
	public double getLongitudeReferencia() {
		return longitudeReferencia;
	}
	public void setLongitudeReferencia(double longitudeReferencia) {
		this.longitudeReferencia = longitudeReferencia;
	}
	public double getDistancia() {
		return distancia;
	}
	public void setDistancia(double distancia) {
		this.distancia = distancia;
	}

}
