/*
 * Extends Ant's XML project parser so a script can also be passed as text. A String source is
 * written to a temporary UTF-8 file and parsed from that file, and any other source goes straight
 * to the parent parser.
 */
package br.com.miletix.ccw.centralcontrole.agente.taskrunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.helper.ProjectHelper2;

/**
 * ProjectHelper2 que aceita também o texto do script (String) como build file.
 */
public class ProjectHelperCustom extends ProjectHelper2 {

	@Override
	public void parse(Project project, Object source) throws BuildException {
		if (!(source instanceof String)) {
			super.parse(project, source);
			return;
		}
		File buildFile = null;
		try {
			buildFile = File.createTempFile("ccw-script", ".xml");
			Files.write(buildFile.toPath(), ((String) source).getBytes(StandardCharsets.UTF_8));
			super.parse(project, buildFile);
		} catch (IOException e) {
			throw new BuildException(e);
		} finally {
			// Runs on success and on failure, so the temporary file never outlives the parse.
			if (buildFile != null) {
				buildFile.delete();
			}
		}
	}
}
