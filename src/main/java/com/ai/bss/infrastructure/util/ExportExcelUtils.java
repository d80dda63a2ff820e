/*
 * Streams text rows into an SXSSF workbook, splitting each row into cells at "|". Whenever the
 * current sheet is full, it starts a new sheet that repeats the title row. It then writes the
 * workbook to the HTTP response as an .xlsx attachment. Only an IOException is turned into false
 * after logging; other exceptions still propagate, after the temporary files are disposed.
 */
package com.ai.bss.infrastructure.util;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 导出 xlsx：每个工作表先写标题行，再每行一条数据，单元格以 "|" 分隔
 */
public class ExportExcelUtils {
	private static final Logger log = LoggerFactory.getLogger(ExportExcelUtils.class);

	public static boolean exportFile(String fileName, String title, List<String> rows, int maxRowsPerSheet,
			HttpServletResponse response) {
		SXSSFWorkbook workbook = new SXSSFWorkbook();
		try {
			Sheet sheet = newSheet(workbook, title);
			int rowNum = 0;
			for (String line : rows) {
				// Each sheet holds the title in row 0 and up to maxRowsPerSheet data rows in rows
				// 1 onward; with 2 per sheet, five lines fill sheets of 2, 2 and 1.
				if (rowNum == maxRowsPerSheet) {
					sheet = newSheet(workbook, title);
					rowNum = 0;
				}
				writeRow(sheet.createRow(++rowNum), line);
			}
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			response.setHeader("Content-Disposition",
					"attachment;filename=" + URLEncoder.encode(fileName, "UTF-8") + ".xlsx");
			workbook.write(response.getOutputStream());
			response.getOutputStream().flush();
			return true;
		} catch (IOException e) {
			log.error("导出文件失败", e);
			return false;
		} finally {
			// Removes the temporary files SXSSF writes for flushed rows, on success and failure
			// alike.
			workbook.dispose();
		}
	}

	private static Sheet newSheet(SXSSFWorkbook workbook, String title) {
		Sheet sheet = workbook.createSheet();
		writeRow(sheet.createRow(0), title);
		return sheet;
	}

	private static void writeRow(Row row, String line) {
		// split drops trailing empty strings, so "a|b||" gives two cells while "|b" keeps an empty
		// first cell.
		String[] cells = line.split("\\|");
		for (int i = 0; i < cells.length; i++) {
			row.createCell(i).setCellValue(cells[i]);
		}
	}
}
