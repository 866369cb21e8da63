#!/bin/bash
# Mail server stand-in for Ratcom: GreenMail standalone (com.icegreen:greenmail-standalone, from
# Maven Central), in place of the alert mailbox's IMAPS server. It serves IMAPS on localhost:3993
# and SMTP on localhost:3025, with the users alerts@localhost (password secret), the server's
# mailbox, and user@mail.example (password PASSWORD), the one RetrieveMail.main reads.
# Use: bash stubs/greenmail.sh   (runs in the foreground; Ctrl-C stops it)
set -e
version=1.6.15
jar="$HOME/.m2/repository/com/icegreen/greenmail-standalone/$version/greenmail-standalone-$version.jar"
[ -f "$jar" ] || mvn -q dependency:get -Dartifact=com.icegreen:greenmail-standalone:$version -Dtransitive=false
exec java -Dgreenmail.setup.test.imaps -Dgreenmail.setup.test.smtp -Dgreenmail.hostname=127.0.0.1 \
	-Dgreenmail.users=alerts:secret@localhost,user:PASSWORD@mail.example -Dgreenmail.users.login=email \
	-jar "$jar"
