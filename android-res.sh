#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aar
# (classes into target/classes), compiles every resource with Debian's aapt 1 into
# target/resources.ap_ and R sources, and makes the office stand-in's certificate.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x generated-sources/r && mkdir -p aar-x/ids/values classes generated-sources/r
res=() packages=()
for aar in aar/*.aar; do
  dir=aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d classes; done
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  # aapt 1 reads neither AAPT2's <id/> nor a format on a redeclared android: attribute.
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
    -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
    -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
  if grep -q . "$dir/R.txt" 2>/dev/null; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
# Library layouts name ids before they are declared: declare every id up front.
{ echo '<resources>'; cat aar-x/*/R.txt | awk '$2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
  echo '</resources>'; } > aar-x/ids/values/ids.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml -S ../src/main/res \
  -S aar-x/ids "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ \
  -J generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app's own R.java is committed with its ids, which res/values/public.xml pins.
rm generated-sources/r/com/jalbevia/dentalintelligenciapilote/R.java
[ -f office.p12 ] || keytool -genkeypair -keyalg RSA -alias office -dname CN=dental-office.example \
  -ext san=dns:dental-office.example,dns:www.dental-office.example -validity 3650 -storetype PKCS12 \
  -keystore office.p12 -storepass dentaire -keypass dentaire
