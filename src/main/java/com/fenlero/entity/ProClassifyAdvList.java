/*
 * Carries one advertisement entry with a resource URL string, an int operationType with its
 * operationContent string, and an int sort key, each through a getter and setter pair with no
 * checks; this class does no sorting itself.
 */
package com.fenlero.entity;

public class ProClassifyAdvList {
  private String operationContent;
  private int operationType;
  private String resUrl;
  private int sort;

  public String getOperationContent() {
    return operationContent;
  }

  public void setOperationContent(String operationContent) {
    this.operationContent = operationContent;
  }

  public int getOperationType() {
    return operationType;
  }

  public void setOperationType(int operationType) {
    this.operationType = operationType;
  }

  public String getResUrl() {
    return resUrl;
  }

  public void setResUrl(String resUrl) {
    this.resUrl = resUrl;
  }

  public int getSort() {
    return sort;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }
}
