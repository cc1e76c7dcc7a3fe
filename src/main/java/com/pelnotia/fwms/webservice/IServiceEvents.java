/*
 * Two callbacks: Starting takes nothing, and Completed receives an OperationResult.
 */
package com.pelnotia.fwms.webservice;

public interface IServiceEvents {
	
	void Starting();
	
	void Completed(OperationResult result);
	
	
}
