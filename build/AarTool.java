import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper: Maven puts no AAR on a class path. This unpacks each AAR that the dependency plugin listed
 * (target/aars-main.txt, target/aars-test.txt), copies its classes.jar and libs/*.jar into target/classes
 * (test AARs into target/test-classes) and runs aapt over the app's res and each AAR's res, which writes
 * R.java for the app and every AAR package and the resource apk that Robolectric reads.
 * Usage: java build/AarTool.java TARGET_DIR FRAMEWORK_RES_APK
 */
public class AarTool {
	public static void main(String[] args) throws Exception {
		Path target = Paths.get(args[0]);
		String frameworkRes = args[1];
		List<Path> resDirs = new ArrayList<>();
		List<String> packages = new ArrayList<>();
		unpack(target, "aars-main.txt", target.resolve("classes"), resDirs, packages);
		unpack(target, "aars-test.txt", target.resolve("test-classes"), null, null);

		Path rDir = target.resolve("generated-sources/r");
		Files.createDirectories(rDir);
		List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
				"-M", "src/main/AndroidManifest.xml", "-I", frameworkRes, "-S", "src/main/res"));
		for (Path res : resDirs) {
			cmd.add("-S");
			cmd.add(res.toString());
		}
		if (!packages.isEmpty()) {
			cmd.add("--extra-packages");
			cmd.add(String.join(":", packages));
		}
		cmd.addAll(List.of("-J", rDir.toString(), "-F", target.resolve("fenlero.ap_").toString()));
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		int rc = p.waitFor();
		if (rc != 0) {
			throw new IllegalStateException("aapt failed: " + rc);
		}
	}

	static void unpack(Path target, String list, Path classesDir, List<Path> resDirs, List<String> packages)
			throws IOException {
		Path listFile = target.resolve(list);
		if (!Files.exists(listFile)) {
			return;
		}
		String text = Files.readString(listFile).trim();
		if (text.isEmpty()) {
			return;
		}
		Files.createDirectories(classesDir);
		for (String entry : text.split(File.pathSeparator)) {
			Path aar = Paths.get(entry);
			// the group's folder names are part of the name: two groups can hold AARs of the same file name
			Path versionDir = aar.getParent();
			Path artifactDir = versionDir.getParent();
			String name = artifactDir.getParent().getFileName() + "." + aar.getFileName().toString().replace(".aar", "");
			Path dir = target.resolve("aar").resolve(name);
			unzip(aar, dir);
			copyJar(dir.resolve("classes.jar"), classesDir);
			Path libs = dir.resolve("libs");
			if (Files.isDirectory(libs)) {
				try (DirectoryStream<Path> jars = Files.newDirectoryStream(libs, "*.jar")) {
					for (Path jar : jars) {
						copyJar(jar, classesDir);
					}
				}
			}
			if (resDirs != null) {
				Path res = dir.resolve("res");
				if (Files.isDirectory(res) && notEmpty(res)) {
					resDirs.add(res);
					Matcher m = Pattern.compile("package=\"([^\"]+)\"")
							.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
					if (m.find()) {
						packages.add(m.group(1));
					}
				}
			}
		}
	}

	private static boolean notEmpty(Path dir) throws IOException {
		try (DirectoryStream<Path> s = Files.newDirectoryStream(dir)) {
			return s.iterator().hasNext();
		}
	}

	static void unzip(Path zip, Path dir) throws IOException {
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				Path out = dir.resolve(e.getName()).normalize();
				if (!out.startsWith(dir)) {
					continue;
				}
				if (e.isDirectory()) {
					Files.createDirectories(out);
				} else {
					Files.createDirectories(out.getParent());
					Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	static void copyJar(Path jar, Path classesDir) throws IOException {
		if (!Files.exists(jar)) {
			return;
		}
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				String n = e.getName();
				if (e.isDirectory() || n.startsWith("META-INF/")) {
					continue;
				}
				Path out = classesDir.resolve(n).normalize();
				if (!out.startsWith(classesDir)) {
					continue;
				}
				Files.createDirectories(out.getParent());
				Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
