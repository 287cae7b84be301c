/*
 * Plain serializable bean that defaults to page one of one; the caller sets records and rows
 * before it is serialized.
 */
package ip2.gdoc.spring.modelo.visordoble;

import java.io.Serializable;
import java.util.List;

/**
 * The table of the double viewer as jqGrid reads it (JSON): page, total pages, records and rows.
 */
public class BeanJQGridDobleVisor implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * page and total start at 1, so an unfilled bean reads as page 1 of 1, with records 0 and rows
	 * null.
	 */
	private int page = 1;
	private int total = 1;
	private int records;
	private List<BeanDocumentoDobleVisor> rows;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
		this.records = records;
	}

	public List<BeanDocumentoDobleVisor> getRows() {
		return rows;
	}

	public void setRows(List<BeanDocumentoDobleVisor> rows) {
		this.rows = rows;
	}

}
