#!/usr/bin/env bash
# MariaDB for the example: installs Debian's mariadb-server when it is missing, starts it when it is
# not running, creates the database cipmp_demo and the user cipmp, and (re)loads the schema and rows.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
	service mariadb start >/dev/null
fi
mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS cipmp_demo DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'cipmp'@'localhost' IDENTIFIED BY 'cipmp';
CREATE USER IF NOT EXISTS 'cipmp'@'127.0.0.1' IDENTIFIED BY 'cipmp';
GRANT ALL ON cipmp_demo.* TO 'cipmp'@'localhost';
GRANT ALL ON cipmp_demo.* TO 'cipmp'@'127.0.0.1';
SQL
mariadb -uroot --default-character-set=utf8mb4 cipmp_demo < "$root/src/main/resources/sql/SYS_DATADIC.sql"
mariadb -uroot --default-character-set=utf8mb4 cipmp_demo < "$root/example/sql/demo.sql"
