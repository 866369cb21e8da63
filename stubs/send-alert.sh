#!/bin/bash
# Mails an XML alert bulletin to the alert mailbox of the mail server stand-in
# (stubs/greenmail.sh), over SMTP on localhost:3025, as the body of a plain text mail.
# Use: bash stubs/send-alert.sh xmlschemas/Exemple_detection.xml
set -e
{ printf 'From: sender@localhost\r\nTo: alerts@localhost\r\nSubject: Ratcom alert\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n'
  cat "$1"; } | curl -sS smtp://localhost:3025 --mail-from sender@localhost --mail-rcpt alerts@localhost -T -
