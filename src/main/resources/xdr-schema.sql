-- Fixed tables that the library writes or reads; run when the database opens.
create table if not exists xdr_get_time (seq varchar2(64), dTime number(19), sDate varchar2(32));
create table if not exists xdr_cr_duration (seq varchar2(64), start_time date, end_time date,
	table_name varchar2(64), record_rows number(10), tb_dura number(19));
create table if not exists RPT_COMPLAINT_IMSI_LIST (seq varchar2(64), stime number(10), start_time date,
	dpi_check number(2));
create table if not exists cfg_customer_group (msisdn varchar2(256), imsi varchar2(256));
