#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aars, puts their classes into target/classes,
# and makes R (the app's, the library's and the AARs') plus the resource package with Debian's aapt.
set -euo pipefail
T=target
rm -rf $T/aar $T/generated-sources/r; mkdir -p $T/aar $T/generated-sources/r $T/classes
S=""; P="at.evterel.atlibrary"
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename $a .aar); mkdir -p $d
  unzip -q -o $a -d $d classes.jar 'res/*' AndroidManifest.xml 2>/dev/null || true
  [ -f $d/classes.jar ] && { unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; }
  [ -d $d/res ] || continue
  # AARs carry aapt2-style <id name=".."/>; Debian's aapt wants <item type="id" .../>.
  { grep -rl '<id name' $d/res || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
  S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -A src/main/assets -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$P" -F $T/resources.ap_
