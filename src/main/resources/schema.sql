create table if not exists sys_users (
	sys_usersid int auto_increment primary key,
	name varchar(100),
	phonenumber varchar(20),
	userid varchar(50),
	accountno varchar(50)
);
