package br.com.miletix.ccw.centralcontrole.agente.task.custom;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.optional.net.FTP;
import org.apache.tools.ant.types.FileSet;

/**
 * Task que baixa do servidor FTP, de remotedir para o dir do fileset, os arquivos do seu include.
 * A transferência é feita pela task FTP do Ant (action get).
 */
public class FTPDownloader extends Task {

	private String server;
	private int port = 21;
	private String userid;
	private String password;
	private String remotedir;
	private FileSetCustom fileSet;

	public void setServer(String server) {
		this.server = server;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRemotedir(String remotedir) {
		this.remotedir = remotedir;
	}

	public FileSetCustom createFileSet() {
		fileSet = new FileSetCustom();
		return fileSet;
	}

	@Override
	public void execute() throws BuildException {
		if (fileSet == null || fileSet.getInclude() == null) {
			throw new BuildException("FTPDownloader precisa de um fileset com include");
		}
		FTP ftp = new FTP();
		ftp.bindToOwner(this);
		ftp.setServer(server);
		ftp.setPort(port);
		ftp.setUserid(userid);
		ftp.setPassword(password);
		ftp.setRemotedir(remotedir);
		FTP.Action action = new FTP.Action();
		action.setValue("get");
		ftp.setAction(action);

		FileSet arquivos = new FileSet();
		arquivos.setProject(getProject());
		arquivos.setDir(new File(fileSet.getDir()));
		// The FTP task's remote scanner never finds a plain file name (it tries to enter it as a
		// directory), so the name is matched from remotedir down.
		arquivos.createInclude().setName("**/" + fileSet.getInclude().getName());
		ftp.addFileset(arquivos);
		ftp.execute();
	}
}
