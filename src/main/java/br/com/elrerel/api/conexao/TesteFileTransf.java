/*
 * Manual test that downloads a file with a GET request through HttpFileTransfer to a local path,
 * printing each progress update as "max - value".
 */
package br.com.elrerel.api.conexao;

public class TesteFileTransf {

	public static void main(String[] args) {
		try {
			HttpFileTransfer fileTransfer = new HttpFileTransfer();
			fileTransfer.setDownloadProgressListener(new HttpFileTransfer.OnDownloadProgressListener() {
				@Override
				public void onProgress(int maxValue, int value, String message) {
					System.out.println(new StringBuilder().append(maxValue).append(" - ").append(value).toString());
				}
			});
			fileTransfer.setRequestMethod("GET");

			String urlSpec = "http://192.168.0.12:8080/SGDMServidor/down/nova";

			fileTransfer.downloadFile(urlSpec, null, "D:\\release\\SGDM\\Teste Alfa 1\\SGDM3.APK", "nada");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
