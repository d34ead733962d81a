/*
 * Edits the report-and-invoice options of an order, then returns the updated InvoiceAndReport to
 * the caller. The options are whether a paper report and/or an invoice is wanted, the invoice
 * title (personal, or company with a name) and a receipt address. initView binds the views,
 * attaches checkbox and radio listeners that keep each section's visibility consistent, and only
 * then prefills from the incoming object, so those listeners react to the restored state. The
 * address is picked in AddressManageActivity and comes back through onActivityResult into the
 * address field. submit validates that field and the title before packing everything into the
 * result intent.
 */
package com.ellalio.healthbus.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.TitleBarActivity;
import com.ellalio.healthbus.activity.personal.AddressManageActivity;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.ConfigCache;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.ToastUtil;
import com.ellalio.healthbus.model.bean.Address;
import com.ellalio.healthbus.model.bean.BillType;
import com.ellalio.healthbus.model.bean.Invoice;
import com.ellalio.healthbus.model.bean.InvoiceAndReport;

import java.util.ArrayList;

public class InvoiceActivity extends TitleBarActivity
		implements View.OnClickListener {
	CheckBox needInvoiceCheckBox, needReportCheckBox;
	RadioGroup invoiceTitleTypeGroup;
	EditText companyNameEdit;
	TextView invoiceContentView;

	TextView consigneeNameView, phoneNumberView, addressDetailView;
	RadioButton personalInvoiceRadio, companyInvoiceRadio;
	LinearLayout invoiceDetailLayout, receiptAddressLayout;
	RelativeLayout addReceiptAddressLayout, receiptAddressDetailLayout;
	Button ensureButton;

	/**
	 * Object being edited and returned. A new empty one is used when the intent carries none.
	 */
	InvoiceAndReport invoiceAndReport = null;
	/**
	 * Current receipt address, either from the incoming object or from the latest pick. Null means
	 * none is chosen, which submit rejects whenever a report or an invoice is wanted.
	 */
	Address address = null;
	/**
	 * Read from the intent; chooses which of the first two cached bill types is shown as the
	 * invoice content.
	 */
	boolean preferSecondBillType = false;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invoice;
	}

	@Override
	protected void initView(Bundle bundle) {
		setTitle(getString(R.string.report_invoice));
		preferSecondBillType = getIntent().getBooleanExtra(
				Constants.ExtraKeys.booleanValue, false);
		invoiceAndReport = getIntent()
				.getParcelableExtra(Constants.ExtraKeys.object1);
		needReportCheckBox = (CheckBox) findViewById(R.id.need_report_checkbox);
		needInvoiceCheckBox = (CheckBox) findViewById(R.id.need_invoice_checkbox);
		invoiceTitleTypeGroup = (RadioGroup) findViewById(R.id.invoice_title_type_radiogroup);
		personalInvoiceRadio = (RadioButton) findViewById(R.id.personal_invoice_rb);
		companyInvoiceRadio = (RadioButton) findViewById(R.id.company_invoice_rb);
		invoiceDetailLayout = (LinearLayout) findViewById(R.id.invoice_detail);
		companyNameEdit = (EditText) findViewById(R.id.company_name_edittext);
		invoiceContentView = (TextView) findViewById(R.id.invoice_content);
		receiptAddressLayout = (LinearLayout) findViewById(R.id.receipt_address_layout);
		addReceiptAddressLayout = (RelativeLayout) findViewById(R.id.add_receipt_address_layout);
		receiptAddressDetailLayout = (RelativeLayout) findViewById(R.id.receipt_address_detail_layout);
		consigneeNameView = (TextView) findViewById(R.id.consignee_name);
		phoneNumberView = (TextView) findViewById(R.id.phone_number);
		addressDetailView = (TextView) findViewById(R.id.address_detail);
		ensureButton = (Button) findViewById(R.id.ensure_button);
		// The invoice details start hidden and the box unchecked before any listener exists, so
		// only the prefill or a user tap can reveal them.
		invoiceDetailLayout.setVisibility(View.GONE);
		needInvoiceCheckBox.setChecked(false);
		needInvoiceCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean needInvoice) {
						// The address section stays visible while either checkbox is on. Unticking
						// the invoice hides it only when no paper report is wanted either; the
						// report listener below mirrors this rule.
						if (needInvoice) {
							invoiceDetailLayout.setVisibility(View.VISIBLE);
							receiptAddressLayout.setVisibility(View.VISIBLE);
						} else {
							invoiceDetailLayout.setVisibility(View.GONE);
							if (needReportCheckBox.isChecked())
								receiptAddressLayout
										.setVisibility(View.VISIBLE);
							else
								receiptAddressLayout.setVisibility(View.GONE);
						}
					}
				});
		needReportCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean needReport) {
						if (needReport) {
							receiptAddressLayout.setVisibility(View.VISIBLE);
						} else {
							if (needInvoiceCheckBox.isChecked())
								receiptAddressLayout
										.setVisibility(View.VISIBLE);
							else
								receiptAddressLayout.setVisibility(View.GONE);
						}
					}
				});
		invoiceTitleTypeGroup.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Only a company title needs a name, so the name field is shown just for
						// the company radio.
						if (checkedId == R.id.personal_invoice_rb) {
							companyNameEdit.setVisibility(View.GONE);
						} else if (checkedId == R.id.company_invoice_rb) {
							companyNameEdit.setVisibility(View.VISIBLE);
						}
					}
				});
		// Prefill runs after the listeners are attached, so restoring checked boxes and the
		// company radio through setChecked fires those listeners and reveals the matching
		// sections.
		if (invoiceAndReport == null) {
			invoiceAndReport = new InvoiceAndReport();
		}
		fillInvoiceInfo();
		receiptAddressDetailLayout.setOnClickListener(this);
		addReceiptAddressLayout.setOnClickListener(this);
		ensureButton.setOnClickListener(this);
	}

	/**
	 * Copies the incoming InvoiceAndReport into the views and the address field, and picks the
	 * invoice content text.
	 */
	private void fillInvoiceInfo() {
		address = invoiceAndReport.getAddress();
		needReportCheckBox.setChecked(invoiceAndReport.isNeedPaperReport());
		needInvoiceCheckBox.setChecked(invoiceAndReport.isNeedInvoice());
		Invoice invoice = invoiceAndReport.getInvoice();
		// The stored invoice's type and title are read only when an invoice was wanted. A company
		// invoice checks the company radio and restores its title.
		if (invoiceAndReport.isNeedInvoice() && invoice
				.getBillTicketType() == Invoice.INVOICE_TYPE_COMPANY) {
			companyInvoiceRadio.setChecked(true);
			companyNameEdit.setText(invoice.getBillTicketTitle());
		}
		// A stored address replaces the add-address prompt with the address details.
		if (address != null) {
			addReceiptAddressLayout.setVisibility(View.GONE);
			receiptAddressDetailLayout.setVisibility(View.VISIBLE);
			consigneeNameView.setText(address.getName());
			phoneNumberView.setText(address.getPhone());
			addressDetailView.setText(address.getStreetAddress());
		}
		// At least two cached bill types are needed; with fewer, the content text keeps its layout
		// value. For example, with preferSecondBillType true and types [A, B], B's value is shown.
		ArrayList<BillType> bills = ConfigCache.getInstance()
				.getBillTypes();
		if (bills != null && bills.size() >= 2) {
			BillType firstBillType = bills.get(0);
			BillType secondBillType = bills.get(1);
			if (preferSecondBillType)
				invoiceContentView.setText(secondBillType.getBillValue());
			else
				invoiceContentView.setText(firstBillType.getBillValue());
		}
	}

	/**
	 * Validates the form, writes the choices into invoiceAndReport and returns it. On a failed
	 * check it only shows a toast and stays open.
	 */
	private void submit() {
		// When an invoice is wanted and the personal radio is not checked (company, or neither), a
		// company name is required. This check runs before the address check, so at most one toast
		// appears.
		if (needInvoiceCheckBox.isChecked()
				&& !personalInvoiceRadio.isChecked()
				&& !AppUtil.isEditTextNotEmpty(
						companyNameEdit)) {
			ToastUtil.showShort(this,
					R.string.please_input_company_title);
			return;
		}

		// A paper report or an invoice needs a delivery address.
		if ((needInvoiceCheckBox.isChecked()
				|| needReportCheckBox.isChecked())
				&& address == null) {
			ToastUtil.showShort(this,
					R.string.please_input_consignee_detail_address);
			return;
		}
		invoiceAndReport.setNeedPaperReport(needReportCheckBox.isChecked());
		invoiceAndReport.setNeedInvoice(needInvoiceCheckBox.isChecked());
		// A fresh Invoice replaces the old one on every submit, and the checkbox states become 1/0
		// send flags. Example: report only gives sendReport 1 and sendTicket 0, and the title
		// fields stay unset.
		Invoice invoice = new Invoice();
		invoice.setSendReport(needReportCheckBox.isChecked() ? 1 : 0);
		invoice.setSendTicket(needInvoiceCheckBox.isChecked() ? 1 : 0);
		if (needInvoiceCheckBox.isChecked()) {
			// Any state other than personal is saved as a company invoice with the typed name.
			if (personalInvoiceRadio.isChecked()) {
				invoice.setBillTicketType(Invoice.INVOICE_TYPE_PERSONAL);
				invoice.setBillTicketTitle(null);
			} else {
				invoice.setBillTicketType(Invoice.INVOICE_TYPE_COMPANY);
				invoice.setBillTicketTitle(
						companyNameEdit.getText().toString());
			}
		}
		invoiceAndReport.setInvoice(invoice);
		if (address != null)
			invoiceAndReport.setAddress(address);
		Intent result = new Intent();
		result.putExtra(Constants.ExtraKeys.object1, invoiceAndReport);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onClick(View view) {
		// Both address layouts open the address picker with the boolean extra set. Request code 1
		// is matched in onActivityResult.
		switch (view.getId()) {
			case R.id.ensure_button:
				submit();
				break;
			case R.id.add_receipt_address_layout:
			case R.id.receipt_address_detail_layout:
				Intent intent = new Intent();
				intent.setClass(InvoiceActivity.this,
						AddressManageActivity.class);
				intent.putExtra(Constants.ExtraKeys.booleanValue, true);
				startActivityForResult(intent, 1);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 is handled. A cancelled result or a null pick leaves the previous address
		// and its display unchanged.
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					Address picked = data.getParcelableExtra(
							Constants.ExtraKeys.object1);
					if (picked != null) {
						address = picked;
						addReceiptAddressLayout.setVisibility(View.GONE);
						receiptAddressDetailLayout
								.setVisibility(View.VISIBLE);
						consigneeNameView.setText(address.getName());
						phoneNumberView.setText(address.getPhone());
						addressDetailView
								.setText(address.getFullAddress());
					}
				}
				break;
			default:
				break;
		}
	}
}
