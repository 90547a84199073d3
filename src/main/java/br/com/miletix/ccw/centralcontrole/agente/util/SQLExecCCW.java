/*
 * Ant SQL task that echoes each log message to standard output. When an error property is set, it
 * records Oracle errors in that property but ignores the codes on a fixed list.
 */
package br.com.miletix.ccw.centralcontrole.agente.util;

import java.util.Arrays;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.SQLExec;

public class SQLExecCCW extends SQLExec{
	
	private String errorProperty;

	private boolean isErroNaoIgnorado;

	@Override
	public void execute() throws BuildException {
		super.execute();
	}
	
	@Override
	public void setErrorProperty(String errorProperty) {
		this.errorProperty = errorProperty;
		super.setErrorProperty(errorProperty);
	}
	
	@Override
	public void log(String msg, int msgLevel) {
		super.log(msg,msgLevel);
		
		System.out.println("----LOG----");
		System.out.println(msg);
		
		verifyErrorOra(msg, msgLevel);
	}

	private void verifyErrorOra(String msg, int msgLevel) {
		// Level 0 is Ant's error level, and messages at any other level are never checked.
		if(msgLevel == 0){
			
			if(errorProperty != null && msg.contains("ORA-")){
				 boolean isCodeIgnore = whiteList().stream().map(r-> "ORA-".concat(r)).anyMatch(row-> msg.contains(row));
				 
				 if(isCodeIgnore){
					 // An ignored code writes the flag's current value, so once any error not on
					 // the list is seen, the property stays true. If only listed codes appear, it
					 // stays false.
					 super.getProject().setProperty(errorProperty, String.valueOf(isErroNaoIgnorado));
				 }else{
					 isErroNaoIgnorado = true;
					 super.getProject().setProperty(errorProperty, "true");
				 }			
			}
		}	
		
	}
	
	private List<String> whiteList() {
		return Arrays.asList("01430","01451","01418","01408","01442","01441","00001","00955");
	}

}
