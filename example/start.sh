#!/usr/bin/env bash
# 启动示例：MariaDB（没有就安装）、平台替身（stubs/platform）与 Tomcat 9。
#   bash example/start.sh            前台运行 Tomcat，Ctrl-C 结束
# 端口：Tomcat 8080，平台替身对象流 9100、HTTP 9180，MariaDB 3306。
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$here")
cd "$root"
mvn -B -q install -DskipTests
mvn -B -q -f example/pom.xml package

bash example/db.sh

# 平台替身
tomcat="$here/target/apache-tomcat-9.0.98"
cp="$here/target/example/WEB-INF/lib/*:$tomcat/lib/servlet-api.jar"
[ -f "$here/target/platform.pid" ] && kill "$(cat "$here/target/platform.pid")" 2>/dev/null || true
java -cp "$cp" stubs/platform/Platform.java login=demo password=demo-secret mq=9100 http=9180 > "$here/target/platform.log" 2>&1 &
echo $! > "$here/target/platform.pid"
echo "platform stand-in: log in example/target/platform.log"

# Tomcat：示例以解开的 war 目录作为 ROOT 部署
rm -rf "$tomcat/webapps/ROOT"
mkdir -p "$tomcat/conf/Catalina/localhost"
echo "<Context docBase=\"$here/target/example\"/>" > "$tomcat/conf/Catalina/localhost/ROOT.xml"
chmod +x "$tomcat"/bin/*.sh
exec "$tomcat/bin/catalina.sh" run
