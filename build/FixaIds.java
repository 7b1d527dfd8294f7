import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Passo de build: escreve o public.xml que fixa, para o aapt, os ids que o R.java versionado
 * ja da aos recursos de res/. Tipos de id (id e os tipos proprios como acrescimoDesconto)
 * sao tambem declarados, pois o aapt confere o public.xml antes de ler os @+tipo/nome.
 * Uso: java build/FixaIds.java R.java res/ saida/values/public.xml
 */
public class FixaIds {

	static final Set<String> TIPOS_RECURSO = Set.of("anim", "animator", "array", "attr", "bool", "color", "dimen",
			"drawable", "font", "integer", "interpolator", "layout", "menu", "mipmap", "plurals", "raw", "string",
			"style", "styleable", "xml", "transition");

	public static void main(String[] args) throws IOException {
		Map<String, Map<String, String>> ids = new LinkedHashMap<>();
		Map<String, String> tipo = null;
		Matcher m = Pattern.compile("static final class (\\w+)|static final int ([\\w$]+) = (0x\\w+);")
				.matcher(Files.readString(Path.of(args[0])));
		while (m.find()) {
			if (m.group(1) != null) {
				ids.put(m.group(1), tipo = new LinkedHashMap<>());
			} else {
				tipo.put(m.group(2), m.group(3));
			}
		}

		Map<String, String> definidos = new TreeMap<>();
		Pattern valor = Pattern.compile("<(string-array|integer-array|\\w+)\\s+name=\"([^\"]+)\"");
		try (Stream<Path> arquivos = Files.walk(Path.of(args[1]))) {
			for (Path arquivo : (Iterable<Path>) arquivos.filter(Files::isRegularFile)::iterator) {
				String pasta = arquivo.getParent().getFileName().toString().split("-")[0];
				if (pasta.equals("values")) {
					Matcher v = valor.matcher(Files.readString(arquivo));
					while (v.find()) {
						definidos.put(v.group(1).replaceAll(".*-array", "array") + "/" + v.group(2).replace('.', '_'), v.group(2));
					}
				} else {
					String nomeArquivo = arquivo.getFileName().toString().replaceAll("(\\.9)?\\.\\w+$", "");
					definidos.put(pasta + "/" + nomeArquivo, nomeArquivo);
				}
			}
		}

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		ids.forEach((t, nomes) -> nomes.forEach((nome, id) -> {
			boolean tipoId = !TIPOS_RECURSO.contains(t);
			if (tipoId) {
				xml.append("\t<item type=\"").append(t).append("\" name=\"").append(nome).append("\"/>\n");
			}
			if (tipoId || definidos.containsKey(t + "/" + nome)) {
				xml.append("\t<public type=\"").append(t).append("\" name=\"").append(tipoId ? nome : definidos.get(t + "/" + nome))
						.append("\" id=\"").append(id).append("\"/>\n");
			}
		}));
		Path saida = Path.of(args[2]);
		Files.createDirectories(saida.getParent());
		Files.writeString(saida, xml.append("</resources>\n"));
	}
}
